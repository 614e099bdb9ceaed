/*
 * Adds members to an existing receive group. The config's group-call contacts and the group's
 * current members are loaded on an IO thread and combined with zip. On the main thread, all
 * contacts are then shown with the current members preselected. Confirming saves each newly
 * selected contact under the group, appends it to the group's list and posts the updated group on
 * the EventBus.
 */
package com.zaldemex.link.ui.device.fragment.contact;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Pair;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.DeviceContact;
import com.zaldemex.link.entity.DeviceReceiveGroup;
import com.zaldemex.link.ui.device.event.ReceiveGroupEvent;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import de.greenrobot.event.EventBus;

/**
 * 添加群组成员
 */
public class AddGroupMemberFragment extends BaseSelectMemberFragment {

    /**
     * Must be present in the arguments, because loadConfigContacts and onConfirm read it directly.
     */
    private DeviceReceiveGroup receiveGroup;

    public static BaseFragment newInstance(Bundle bundle) {
        BaseFragment fragment = new AddGroupMemberFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupTitles() {
        mTvTitle.setText(R.string.add_group_member);
        mTvRight.setText(R.string.common_ok);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            receiveGroup = bundle.getParcelable("arg_device_receive_group");
        }
    }

    /**
     * The Disposable returned by subscribe is not kept, hence the suppressed lint check.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void initData() {
        // zip pairs the single list from each source, so the UI updates once, after both loads
        // have finished.
        Observable.zip(loadConfigContacts(), loadGroupContacts(), Pair::create)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    allContacts.clear();
                    allContacts.addAll(pair.first);
                    selectedContacts.clear();
                    selectedContacts.addAll(pair.second);
                    // Marks current members as selected in the adapter so their rows show the
                    // ticked state.
                    selectAdapter.addSelectedItems(pair.second);
                    selectAdapter.notifyDataSetChanged();
                    topAdapter.notifyDataSetChanged();
                });
    }

    public Observable<List<DeviceContact>> loadConfigContacts() {
        return Observable.fromCallable(() -> DaoUtils.loadGroupCallContacts(receiveGroup.getConfigId()))
                .subscribeOn(Schedulers.io());
    }

    public Observable<List<DeviceContact>> loadGroupContacts() {
        if (receiveGroup == null) {
            // An empty source makes zip complete without a pair, so initData then changes nothing.
            return Observable.empty();
        }

        return Observable.just(receiveGroup.getContactList())
                .subscribeOn(Schedulers.io());
    }

    @Override
    protected void onConfirm() {
        List<DeviceContact> contactList = selectAdapter.getSelectedItems();
        if (contactList.size() <= 0) {
            DensityUtil.showToast(R.string.pls_select_contact);
            return;
        }

        // 将联系人数据保存到数据库
        List<DeviceContact> list = receiveGroup.getContactList();
        // Only contacts not already in the group are written, and contains relies on DeviceContact
        // equality. Members deselected here are not removed.
        for (int i = 0; i < contactList.size(); i++) {
            DeviceContact contact = contactList.get(i);
            if (!list.contains(contact)) {
                // Ties the contact to the group and clears its id before saving, so saveContact
                // receives it without the id it was loaded with.
                contact.setGroupId(receiveGroup.getId());
                contact.setId(null);
                DaoUtils.saveContact(contact);
                list.add(contact);
            }
        }

        // The event carries the same group object whose list was just extended.
        EventBus.getDefault().post(new ReceiveGroupEvent(ReceiveGroupEvent.Event.ADD_GROUP_MEMBER, receiveGroup));
        super.popBackStack();
    }
}
