/*
 * Lets the user pick contacts from a config's group-call contacts and saves them as a new receive
 * group. It overrides hooks of BaseSelectMemberFragment, setting its title views, filling
 * allContacts and selectAdapter, and answering onConfirm. initBundle supplies configId before
 * initData loads contacts on an io thread and shows the empty or content state on the main thread.
 * Saving writes the group and each selected contact through DaoUtils, posts CREATE_RECEIVE_GROUP
 * with the filled group and closes the screen.
 */
package com.zaldemex.link.ui.device.fragment.contact;

import android.os.Bundle;

import com.zaldemex.im.account.UserCache;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.DeviceContact;
import com.zaldemex.link.entity.DeviceReceiveGroup;
import com.zaldemex.link.ui.device.event.ReceiveGroupEvent;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CreateReceiveGroupFragment extends BaseSelectMemberFragment {

    private String configId;

    public static BaseFragment newInstance(String configId) {
        CreateReceiveGroupFragment fragment = new CreateReceiveGroupFragment();
        Bundle args = new Bundle();
        args.putString("extra_config_id", configId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupTitles() {
        mTvTitle.setText(R.string.add_group_calling);
        mTvRight.setText(R.string.create);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            configId = bundle.getString("extra_config_id");
        }
    }

    @Override
    protected void initData() {
        // defer postpones the call to loadContacts until subscription, so the DaoUtils query runs
        // on the io scheduler. Observable.just on its own would evaluate its argument on the
        // calling thread.
        Observable.defer(() -> loadContacts(configId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(contactList -> {
                    // An empty result leaves allContacts as it was and only switches to the empty
                    // state.
                    if (contactList.size() <= 0) {
                        showEmptyState();
                    } else {
                        showContentState();
                        allContacts.clear();
                        allContacts.addAll(contactList);
                        selectAdapter.notifyDataSetChanged();
                    }
                });
    }

    public Observable<List<DeviceContact>> loadContacts(String configId) {
        return Observable.just(DaoUtils.loadGroupCallContacts(configId));
    }

    @Override
    protected void onConfirm() {
        saveGroup();
    }


    private void saveGroup() {
        List<DeviceContact> selectedItems = selectAdapter.getSelectedItems();
        // With nothing selected, only a toast is shown, and nothing is saved or closed.
        if (selectedItems.size() <= 0) {
            DensityUtil.showToast(R.string.pls_select_contact);
        } else {
            // The count is read before the save. For example, with 2 existing groups the new name
            // is the unnamed label followed by 3.
            long groupCount = DaoUtils.countReceiveGroups(configId);
            DeviceReceiveGroup receiveGroup = new DeviceReceiveGroup();
            receiveGroup.setUserId(UserCache.instance().getUserInfo().userId);
            receiveGroup.setConfigId(configId);
            receiveGroup.setGroupId(UUID.randomUUID().toString());
            receiveGroup.setGroupName(getString(R.string.unnamed_receive_group) + (groupCount + 1));
            receiveGroup.setConfigId(configId);
            // The group is saved before the loop, and the loop then reads receiveGroup.getId() as
            // each contact's groupId.
            DaoUtils.saveReceiveGroup(receiveGroup);
            List<DeviceContact> deviceContacts = new ArrayList<>();
            for (DeviceContact contact : selectedItems) {
                contact.setGroupId(receiveGroup.getId());
                // The selected contact objects are modified in place: the id is cleared and the
                // group and config are stamped on before each one is saved.
                contact.setId(null);
                contact.setConfigId(configId);
                DaoUtils.saveContact(contact);
                deviceContacts.add(contact);
            }
            // The list is attached by hand, so the posted group carries the members that were just
            // saved.
            receiveGroup.contactList = deviceContacts;
            EventBus.getDefault().post(new ReceiveGroupEvent(ReceiveGroupEvent.Event.CREATE_RECEIVE_GROUP, receiveGroup));
            popBackStack();
        }
    }
}
