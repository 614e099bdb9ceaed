/*
 * Shows the pending contacts for one configuration id and lets the user pick one of them to send
 * back to the previous screen. The id comes in through newInstance's Bundle. initData loads the
 * contacts from DaoUtils off the main thread and refills the adapter's list on the main thread.
 * ADD_CONTACT events on the EventBus append more rows. The confirm button reads the adapter's
 * selected position, posts that contact as a SELECT_CONTACT event and pops the page. Registration
 * with the bus happens in initWidget and is undone in onDestroy.
 */
package com.zaldemex.link.ui.device.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.library.widget.view.RecyclerViewEmptySupport;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.base.BaseRecyclerAdapter;
import com.zaldemex.link.base.BaseViewHolder;
import com.zaldemex.link.base.LinearLayoutManagerWapper;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.DeviceContact;
import com.zaldemex.link.ui.device.event.DeviceContactEvent;
import com.zaldemex.link.ui.device.fragment.contact.AddContactsFragment;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择发射联系人页面
 */
public class SelectTransmitContactsFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {


    /**
     * The id is stored under "extra_config_id", the key initBundle reads back, and from there it
     * feeds both the DAO query and the add-contact page.
     */
    public static BaseFragment newInstance(String configId) {
        SelectTransmitContactsFragment fragment = new SelectTransmitContactsFragment();
        Bundle args = new Bundle();
        args.putString("extra_config_id", configId);
        fragment.setArguments(args);
        return fragment;
    }


    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.transmit_contacts_list)
    RecyclerViewEmptySupport transmitContactsList;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;

    private TransmitContactsAdapter adapter;
    /**
     * This list is created once in initWidget and is only cleared and refilled after that, never
     * reassigned, so the object handed to the adapter stays the one being updated.
     */
    private List<DeviceContact> contacts;

    private String configId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_transmit_contacts;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // With no bundle, configId stays null, and that null is what reaches loadPendingContacts
        // and AddContactsFragment.newInstance.
        if(bundle != null) {
            configId = bundle.getString("extra_config_id");
        }
    }

    @Override
    protected void initWidget(View root) {
        DensityUtil.adaptTitleBar(mTitleBar);
        mTvTitle.setText(R.string.select_transmit_contacts);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(R.string.confirm);

        contacts = new ArrayList<>();
        adapter = new TransmitContactsAdapter(mContext.getApplicationContext(), contacts);
        adapter.setOnItemClickListener(this);

        transmitContactsList.setEmptyView(emptyLayout);
        transmitContactsList.setAdapter(adapter);
        transmitContactsList.setLayoutManager(new LinearLayoutManagerWapper(mContext.getApplicationContext(), RecyclerView.VERTICAL, false));

        // 接收事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the register call in initWidget; without it the default bus
        // would keep a reference to this destroyed fragment and keep calling it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread, so the adapter
     * can be changed directly here; other event kinds and ADD_CONTACT events with a null contact
     * are ignored.
     */
    public void onEventMainThread(DeviceContactEvent event) {
        if (event.getEvent() == DeviceContactEvent.Event.ADD_CONTACT && event.getContact() != null) {
            adapter.add(event.getContact());
        }
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initData() {
        // The query runs on an io scheduler thread and its list is applied on the main thread;
        // clearing before addAll makes a reload replace rows, so 3 shown and 2 loaded leaves 2,
        // not 5.
        Observable.create((ObservableOnSubscribe<List<DeviceContact>>) emitter -> {
            emitter.onNext(DaoUtils.loadPendingContacts(configId));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(c -> {
                    contacts.clear();
                    contacts.addAll(c);
                    adapter.notifyDataSetChanged();
                });
    }

    @OnClick({R.id.ib_left, R.id.tv_right, R.id.ib_add})
    public void onFragmentClick(View view) {
        switch(view.getId()) {
            case R.id.ib_left:
                popBackStack();
                break;
            case R.id.tv_right:
                // -1 means no row is selected: only a toast appears and the page stays open;
                // otherwise the event is posted before popBackStack.
                int curSelectedPos = adapter.getCurSelectedPos();
                if(curSelectedPos != -1) {
                    DeviceContact contact = (DeviceContact) adapter.getItem(curSelectedPos);
                    EventBus.getDefault().post(new DeviceContactEvent(DeviceContactEvent.Event.SELECT_CONTACT, contact));
                    popBackStack();
                } else {
                    DensityUtil.showToast(R.string.pls_select_launch_contact);
                }
                break;
            case R.id.ib_add:
                startFragment(AddContactsFragment.newInstance(257, configId));
                break;
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        // A tap only asks the adapter to refresh state for pos; the selected row is read back
        // through getCurSelectedPos when rows bind and when confirm is pressed.
        adapter.refreshItemState(pos);
    }


    // 发射联系人列表Adapter
    private static class TransmitContactsAdapter extends BaseRecyclerAdapter {

        TransmitContactsAdapter(Context context, List data) {
            super(context, data);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_select_contacts;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void bindData(BaseViewHolder holder, int position, Object item) {
            // The cast holds because the list only receives DeviceContact objects, from initData
            // and from the event handler.
            bindContact(holder, position, (DeviceContact) item);
        }

        /** 绑定数据 **/
        @SuppressLint("DefaultLocale")
        public void bindContact(BaseViewHolder holder, int position, DeviceContact contact) {
            holder.setText(R.id.contact_name, contact.getCallName());
            holder.setText(R.id.contact_type, getCallTypeName(contact.getCallType()));
            // A call id of 1024, for example, is shown as "ID:1024".
            holder.setText(R.id.contact_id, String.format("ID:%d", contact.getCallId()));

            // Each bind sets the selected or the unselected look because holders are recycled; a
            // holder highlighted at one position and rebound at another would otherwise keep the
            // selected look.
            if(position == getCurSelectedPos()) {
                highlight(holder);
            }else {
                clearHighlight(holder);
            }
        }

        /**
         * Call types 1, 2 and 3 map to the single, group and all call labels; any other value, 0
         * included, leaves the type text blank.
         */
        private String getCallTypeName(int callType) {
            String typeStr = "";
            switch (callType) {
                case 1:
                    typeStr = DensityUtil.getString(R.string.single_call);
                    break;
                case 2:
                    typeStr = DensityUtil.getString(R.string.group_call);
                    break;
                case 3:
                    typeStr = DensityUtil.getString(R.string.all_call);
                    break;
            }
            return typeStr;
        }

        /**
         * 设置选中状态
         */
        private void highlight(BaseViewHolder holder) {
            holder.getImageView(R.id.contact_state).setSelected(true);
            holder.setTextColor(R.id.contact_name, R.color.text_select_color);
            holder.setTextColor(R.id.contact_type, R.color.text_select_color);
        }

        /**
         * 恢复成未选中状态
         */
        private void clearHighlight(BaseViewHolder holder) {
            holder.getImageView(R.id.contact_state).setSelected(false);
            holder.setTextColor(R.id.contact_name, R.color.black);
            // Name and type go back to different colors, black and black50, so each field is reset
            // separately.
            holder.setTextColor(R.id.contact_type, R.color.black50);
        }
    }
}
