/*
 * Lists the contacts stored for one radio configuration, sorted by call name, and keeps that list
 * in step with add, edit and delete events. For the configuration equal to
 * AppConstants.UUID_CEE7_NO_DASH, contacts come from the server for the connected device. Loading
 * then waits for the BLE service to supply the MAC, and the contacts are sent back to the server
 * when the service disconnects. Any other configuration reads pending contacts from the local
 * database on an io thread. EventBus registration and the BLE connection are both opened in
 * initWidget and closed in onDestroyView.
 */
package com.zaldemex.link.ui.device.fragment.config.tabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.link.AppConstants;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.Logger;
import com.zaldemex.library.widget.view.RecyclerViewEmptySupport;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.base.BaseLazyFragment;
import com.zaldemex.link.base.BaseRecyclerAdapter;
import com.zaldemex.link.base.BaseViewHolder;
import com.zaldemex.link.base.LinearLayoutManagerWapper;
import com.zaldemex.link.base.loading.LoadingHelper;
import com.zaldemex.link.base.loading.LoadingStateView;
import com.zaldemex.link.base.loading.OnFailViewCreatedListener;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.ConnectConfig;
import com.zaldemex.link.entity.ContactInfo;
import com.zaldemex.link.entity.DeviceContact;
import com.zaldemex.link.http.UserApi;
import com.zaldemex.link.node.BleCentralService;
import com.zaldemex.link.node.BleServiceConnector;
import com.zaldemex.link.ui.config.ConfigHelper;
import com.zaldemex.link.ui.device.contact.ContactRepository;
import com.zaldemex.link.ui.device.event.DeviceContactEvent;
import com.zaldemex.link.ui.device.fragment.contact.AddContactsFragment;
import com.zaldemex.link.ui.device.fragment.contact.ContactDetailFragment;
import com.zaldemex.link.ui.device.fragment.contact.ReceiveGroupFragment;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactListFragment extends BaseLazyFragment implements RecyclerViewEmptySupport.OnEmptyLayoutListener, BaseRecyclerAdapter.OnItemClickListener {

    @BindView(R.id.rv_contact_list)
    RecyclerViewEmptySupport mRvContactList;

    private ContactListAdapter contactAdapter;

    /**
     * Adapter positions index straight into this list, as onItemClick and the edit event rely on
     * with contacts.get.
     */
    private List<DeviceContact> contacts = new ArrayList<>();

    /**
     * Chooses the loading path in loadContacts and is passed on to the add and receive-group
     * screens.
     */
    private String configId;

    private LoadingStateView loadingStateView;

    private BleCentralService bleService;
    /**
     * Both callbacks act only for the server-backed configuration, and only when the service
     * reports a ConnectConfig.
     */
    BleServiceConnector bleServiceConnection = new BleServiceConnector() {
        @Override
        public void onBleServiceConnected() {
            bleService = bleServiceConnection.getBleService();
            if (null != bleService) {
                ConnectConfig connectConfig = bleService.getConnectConfig();
                // This is where the server-backed list is first loaded, because the call in
                // initWidget has no MAC.
                if (null != connectConfig && AppConstants.UUID_CEE7_NO_DASH.equals(configId)) {
                    loadContacts(connectConfig.getMac());
                }
            }
        }

        @Override
        public void onBleServiceDisconnected() {
            if (null != bleService) {
                ConnectConfig config = bleService.getConnectConfig();
                if (null != config && AppConstants.UUID_CEE7_NO_DASH.equals(configId)) {
                    // Pushes the contacts for the device id when the link to the service drops.
                    ContactRepository.getInstance().saveContactToServer(config.getDid());
                }
            }
        }
    };

    public static BaseFragment newInstance(String configId) {
        BaseFragment fragment = new ContactListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_config_id", configId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (null != bundle) {
            this.configId = bundle.getString("extra_config_id");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void initWidget(View root) {
        // These layout ids are static fields of LoadingHelper, so they stay assigned for any later
        // caller as well.
        LoadingHelper.emptyLayoutId = R.layout.contact_empty_layout;
        LoadingHelper.failLayoutId = R.layout.contact_load_fail;
        LoadingHelper.loadingLayoutId = R.layout.loading_layout;
        loadingStateView = LoadingHelper.create(mRvContactList, new OnFailViewCreatedListener() {
            @Override
            public void onFailViewCreated(View failView) {
                // The reload button retries with the MAC of the connected device and does nothing
                // while the BLE service is not connected.
                failView.findViewById(R.id.btn_reload).setOnClickListener((v) -> {
                    if (null != bleService) {
                        ConnectConfig config = bleService.getConnectConfig();
                        if (null != config) {
                            loadContacts(config.getMac());
                        }
                    }
                });
            }
        }).getStateView();

        mRvContactList.setOnEmptyLayoutListener(this);
        contactAdapter = new ContactListAdapter(mContext.getApplicationContext(), contacts);
        mRvContactList.setAdapter(contactAdapter);
        contactAdapter.setOnItemClickListener(this);
        mRvContactList.setLayoutManager(new LinearLayoutManagerWapper(mContext.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        EventBus.getDefault().register(this);

        // The connection starts before the first load, and its connect callback triggers the
        // server load later.
        bleServiceConnection.connect(getContext());
        // With a null MAC the server-backed path loads nothing, so this call only fills the list
        // for other configurations, from the local database.
        loadContacts(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * EDIT_CONTACT and DELETE_CONTACT act on the row last tapped, as recorded in onItemClick, and
     * do not look up the event's contact; they are ignored while no row is selected (-1).
     */
    public void onEventMainThread(DeviceContactEvent event) {
        switch (event.getEvent()) {
            case ADD_CONTACT:
            case ADD_AND_SELECT_CONTACT:
                if (null != event.getContact()) {
                    contactAdapter.add(event.getContact());
                }
                break;
            case EDIT_CONTACT:
                if (null != event.getContact() && -1 != contactAdapter.getCurSelectedPos()) {
                    DeviceContact original = contacts.get(contactAdapter.getCurSelectedPos());
                    // Copies the edited values into the object the list already holds, then
                    // redraws that row and saves it.
                    original.fill(event.getContact());
                    contactAdapter.notifyItemChanged(contactAdapter.getCurSelectedPos());
                    DaoUtils.saveContact(original);
                }
                break;
            case DELETE_CONTACT:
                if (null != event.getContact() && -1 != contactAdapter.getCurSelectedPos()) {
                    contactAdapter.delete(contactAdapter.getCurSelectedPos());
                    // The database delete uses the event contact's id, while the row removed is
                    // the selected one.
                    DaoUtils.deleteContact(event.getContact().getId());
                }
                break;
        }
    }

    @OnClick({R.id.item_receive_group, R.id.ib_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_add:
                // 257 and 256 are passed as the first argument to each screen's newInstance,
                // together with the configuration id.
                startFragment(AddContactsFragment.newInstance(257, configId));
                break;
            case R.id.item_receive_group:
                startFragment(ReceiveGroupFragment.newInstance(256, configId));
                break;
        }
    }

    @Override
    public void onItemClick(View v, int pos) {
        // Recorded here so that later edit and delete events know which row they concern.
        contactAdapter.setCurSelectedPos(pos);
        DeviceContact deviceContact = contacts.get(pos);
        if (null != deviceContact) {
            startFragment(ContactDetailFragment.newInstance(deviceContact));
        }
    }

    @Override
    public void onEmpty() {
        loadingStateView.showEmpty();
    }

    @Override
    public void onNotEmpty() {
        loadingStateView.showContent();
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    @SuppressLint("CheckResult")
    private void loadContacts(String mac) {
        // Server path: the MAC must be non-empty and must match a stored ConnectConfig; otherwise
        // nothing is loaded and the loading view is not shown.
        if (AppConstants.UUID_CEE7_NO_DASH.equals(configId)) {
            if (!TextUtils.isEmpty(mac)) {
                ConnectConfig config = DaoUtils.findConnectConfig(mac);
                if (null != config) {
                    loadingStateView.showLoading();
                    // The queried info is first passed through combineContactInfo, so both saves
                    // finish before the list is built.
                    addDisposable(
                            UserApi.queryContact(config.getDid())
                                    .flatMap((ContactInfo info) -> combineContactInfo(info))
                                    .map((ContactInfo contactInfo) -> {
                                        // Default contacts and groups are created only after the
                                        // server data is saved, and the list is then read back
                                        // from the database with code 0L.
                                        ConfigHelper.createDefaultContacts(AppConstants.UUID_CEE7_NO_DASH);
                                        ConfigHelper.createDefaultGroups(AppConstants.UUID_CEE7_NO_DASH);
                                        return DaoUtils.loadContactsByCode(AppConstants.UUID_CEE7_NO_DASH, 0L);
                                    })
                                    .map((List<DeviceContact> list) -> {
                                        // Sorts in place with String.compareTo on call names, so
                                        // uppercase sorts before lowercase: "Bravo" comes before
                                        // "alpha".
                                        Collections.sort(list, (DeviceContact o1, DeviceContact o2) ->
                                                o1.getCallName().compareTo(o2.getCallName()));
                                        return list;
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe((List<DeviceContact> list) -> {
                                                contacts.clear();
                                                contacts.addAll(list);
                                                contactAdapter.notifyDataSetChanged();
                                            }
                                            , (Throwable throwable) -> {
                                                Logger.e(TAG, "onFragmentFirstVisible#" + throwable.toString());
                                                // Only the server path switches to the fail view,
                                                // whose reload button is wired in initWidget.
                                                loadingStateView.showLoadFail();
                                            }
                                    )
                    );
                }
            }
        } else {
            // Local path: the database read runs on an io thread and the rows are swapped on the
            // main thread; no loading view is shown, and errors are only logged.
            addDisposable(
                    Observable.just(configId)
                            .map((String code) -> DaoUtils.loadPendingContacts(code))
                            .map((List<DeviceContact> list) -> {
                                Collections.sort(list, (DeviceContact o1, DeviceContact o2) ->
                                        o1.getCallName().compareTo(o2.getCallName()));
                                return list;
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((List<DeviceContact> list) -> {
                                        contacts.clear();
                                        contacts.addAll(list);
                                        contactAdapter.notifyDataSetChanged();
                                    }
                                    , (Throwable throwable) -> {
                                        Logger.e(TAG, "onFragmentFirstVisible#" + throwable.toString());
                                    }
                            )
            );
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Undoes the two registrations made in initWidget, tied to this fragment's view lifetime
        // rather than to onDestroy.
        bleServiceConnection.disconnect(getContext());
    }

    private Observable<ContactInfo> combineContactInfo(ContactInfo info) {
        // zip waits for one item from each save and pairs them into a new ContactInfo, groups
        // first and contacts second; this result replaces the queried info further down the chain.
        return Observable.zip(
                DaoUtils.saveContactInfo(info),
                DaoUtils.saveReceiveGroupInfo(info),
                (savedContacts, savedGroups) -> new ContactInfo(savedGroups, savedContacts));
    }

    /**
     * Each row shows the contact's call name, a call type label and the numeric call id.
     */
    private static class ContactListAdapter extends BaseRecyclerAdapter {

        public ContactListAdapter(Context context, List datas) {
            super(context, datas);
        }

        @Override
        public int getItemLayoutId(int position) {
            return R.layout.contact_list_item;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void bindData(BaseViewHolder holder, int position, Object item) {
            bindContact(holder, position, (DeviceContact) item);
        }

        @SuppressLint("DefaultLocale")
        public void bindContact(BaseViewHolder holder, int position, DeviceContact contact) {
            holder.setText(R.id.tv_title, contact.getCallName());
            holder.setText(R.id.tv_detail, getCallTypeName(contact.getCallType()));
            holder.setText(R.id.tv_sub_title, String.format("ID\uff1a%d", contact.getCallId()));
        }

        /**
         * Types 1, 2 and 3 map to the single, group and all call labels; any other type yields an
         * empty string, which leaves the detail line blank.
         */
        private String getCallTypeName(int callType) {
            String typeName = "";
            switch (callType) {
                case 1:
                    typeName = DensityUtil.getString(R.string.single_call);
                    break;
                case 2:
                    typeName = DensityUtil.getString(R.string.group_call);
                    break;
                case 3:
                    typeName = DensityUtil.getString(R.string.all_call);
                    break;
            }
            return typeName;
        }
    }
}
