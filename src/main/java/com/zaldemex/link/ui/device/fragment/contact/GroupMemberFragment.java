/*
 * Shows the members of one receive group and lets the user rename or delete the group, add
 * members, and select and delete members. The group arrives as a parcelable argument; initData
 * copies its contact list into the members list given to MemberAdapter, and ADD_GROUP_MEMBER
 * events replace that list while the view exists. A manageMode flag swaps the add button for the
 * delete button, shows the row checkboxes and makes taps toggle selection, and back navigation
 * leaves that mode before it leaves the screen. Group changes are written through DaoUtils and
 * announced with ReceiveGroupEvent posts on EventBus.
 */
package com.zaldemex.link.ui.device.fragment.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.library.helper.back.BackBlocker;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.dialog.builder.EditTextDialogBuilder;
import com.zaldemex.library.widget.menu.PopupMenu2;
import com.zaldemex.library.widget.popup.PopupListWindow;
import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.library.widget.view.RecyclerViewEmptySupport;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.base.BaseRecyclerAdapter;
import com.zaldemex.link.base.BaseViewHolder;
import com.zaldemex.link.base.LinearLayoutManagerWapper;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.DeviceContact;
import com.zaldemex.link.entity.DeviceReceiveGroup;
import com.zaldemex.link.ui.ChannelFormatter;
import com.zaldemex.link.ui.account.LengthLimitInputFilter;
import com.zaldemex.link.ui.device.event.ReceiveGroupEvent;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberFragment extends BaseFragment implements BackBlocker, PopupMenu2.OnMenuItemClickListener, BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener {

    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.tv_left)
    TextView mTvLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.ib_right)
    QMUIAlphaImageButton mIbRight;

    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.rv_member_list)
    RecyclerViewEmptySupport mRvMemberList;
    @BindView(R.id.ib_add)
    QMUIAlphaImageButton mBtnAdd;
    @BindView(R.id.btn_delete)
    QMUIAlphaButton mBtnDelete;
    @BindView(R.id.empty_layout)
    LinearLayout mEmptyLayout;

    /**
     * Group read from the arguments. deleteGroup and showRenameDialog use it directly, so they
     * need a non-null group.
     */
    private DeviceReceiveGroup receiveGroup;
    /**
     * Handed to MemberAdapter in initWidget. initData and onEvent refill it in place and then call
     * notifyDataSetChanged.
     */
    private List<DeviceContact> members;
    private MemberAdapter memberAdapter;
    /**
     * True while rows are selectable. Only toggleManageMode flips it, and it also clears the
     * selection each time.
     */
    private boolean manageMode = false;

    /**
     * Stores the group under arg_device_receive_group, which is the key initBundle reads and the
     * one AddGroupMemberFragment receives through the forwarded arguments.
     */
    public static BaseFragment newInstance(DeviceReceiveGroup receiveGroup) {
        GroupMemberFragment fragment = new GroupMemberFragment();
        Bundle args = new Bundle();
        args.putParcelable("arg_device_receive_group", receiveGroup);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_member;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);

        if (bundle != null) {
            receiveGroup = bundle.getParcelable("arg_device_receive_group");
        }
    }

    @Override
    protected void initWidget(View root) {
        DensityUtil.adaptTitleBar(mTitleBar);

        mIbRight.setVisibility(View.VISIBLE);
        mIbRight.setImageResource(R.drawable.icon_more);

        members = new ArrayList<>();
        mRvMemberList.setEmptyView(mEmptyLayout);
        memberAdapter = new MemberAdapter(getContext(), members);
        //noinspection ConstantConditions
        mRvMemberList.setAdapter(memberAdapter);
        //noinspection ConstantConditions
        mRvMemberList.setLayoutManager(new LinearLayoutManagerWapper(mContext.getApplicationContext(),
                LinearLayoutManager.VERTICAL, false));

        if (receiveGroup != null) {
            mTvTitle.setText(receiveGroup.getGroupName());
        }

        memberAdapter.setOnItemClickListener(this);
        memberAdapter.setOnItemLongClickListener(this);

        // Registered here and unregistered in onDestroyView, so onEvent runs only while the view
        // and its adapter exist.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the popup with delete and rename, and adds manage only when enabled is true. The
     * items are listed in a fixed order, so the click index maps 0 to delete, 1 to rename and 2 to
     * manage.
     */
    private void showMoreMenu(boolean enabled) {
        String[] strings = new String[]{getString(R.string.common_delete),
                getString(R.string.menu_item_group_rename)};
        int[] iconIds = {
                R.drawable.popup_icon_delete,
                R.drawable.popup_icon_sync
        };
        if (enabled) {
            strings = new String[]{getString(R.string.common_delete),
                    getString(R.string.menu_item_group_rename),
                    getString(R.string.menu_item_group_manage),
            };
            iconIds = new int[]{
                    R.drawable.popup_icon_delete,
                    R.drawable.popup_icon_sync,
                    R.drawable.popup_icon_manage,
            };
        }
        PopupListWindow.Builder builder = new PopupListWindow.Builder(getContext())
                .setItems(strings)
                .setIconIds(iconIds)
                .setAnimationStyle(R.style.Animation_PopDownMenu_Right)
                .setRoundedCorners(true)
                .setShowDivider(true)
                .setAnchorView(mIbRight)
                .setOnItemClickListener((view, index) -> {
                    switch (index) {
                        case 0: // delete group
                            deleteGroup();
                            break;
                        case 1: // rename
                            renameGroup();
                            break;
                        case 2: // manage members
                            manageMembers();
                            break;
                    }
                });
        builder.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Handles the same three actions as the popup, chosen by menu item id, and always reports
        // the click as handled.
        switch (item.getItemId()) {
            case R.id.action_delete:
                deleteGroup();
                break;
            case R.id.action_rename:
                renameGroup();
                break;
            case R.id.action_manage:
                manageMembers();
                break;
        }
        return true;
    }

    /**
     * receiveGroup must be set. Removes the group and its contacts, sends the deletion event and
     * leaves the screen, in manage mode too.
     */
    public void deleteGroup() {
        DaoUtils.deleteReceiveGroup(receiveGroup.getId());
        // Contacts are removed by config id and group id, the same pair CreateReceiveGroupFragment
        // stamps on each member when it saves a new group.
        DaoUtils.deleteContactsByCode(receiveGroup.getConfigId(), receiveGroup.getId());
        EventBus.getDefault().post(new ReceiveGroupEvent(ReceiveGroupEvent.Event.DELETE_RECEIVE_GROUP, receiveGroup));
        // Calls the base popBackStack directly, because this class's override would only leave
        // manage mode.
        super.popBackStack();
    }

    public void renameGroup() {
        showRenameDialog();
    }

    public void manageMembers() {
        toggleManageMode();
        // Entering the mode starts with an empty selection, so the delete button begins disabled.
        mBtnDelete.setEnabled(memberAdapter.getSelectedItems().size() > 0);
    }

    public void toggleManageMode() {
        manageMode = !manageMode;
        updateActionButtons();
        // The selection is cleared on both entry and exit, so a new manage session never starts
        // with rows checked. The rebind then shows or hides every checkbox.
        memberAdapter.getSelectedItems().clear();
        memberAdapter.notifyDataSetChanged();
    }

    private void updateActionButtons() {
        if (manageMode) {
            mBtnAdd.setVisibility(View.GONE);
            mBtnDelete.setVisibility(View.VISIBLE);
        } else {
            mBtnAdd.setVisibility(View.VISIBLE);
            mBtnDelete.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("deprecation")
    public void showRenameDialog() {
        EditTextDialogBuilder builder = new EditTextDialogBuilder(getActivity());
        builder.setTitle(R.string.rename);
        builder.setDefaultText(receiveGroup.getGroupName());
        builder.setInputFilters(new InputFilter[]{new LengthLimitInputFilter(16,
                LengthLimitInputFilter.GB2312_CHARSET, new LengthLimitInputFilter.InputLimitListener() {
            @Override
            public void onLimitReached() {
                builder.getEditText().setError(DensityUtil.getString(R.string.dialog_number_limit_error_text), null);
            }

            @Override
            public void onInvalidChar() {
                builder.getEditText().setError(getString(R.string.dialog_char_invalid_error_text));
            }
        })});

        builder.setNegativeButton(R.string.common_cancel, null);
        builder.setPositiveButton(R.string.common_ok, (dialog, index) -> {
            String groupName = builder.getEditText().getText().toString().trim();
            if (!TextUtils.isEmpty(groupName)) {
                receiveGroup.setGroupName(groupName);
                mTvTitle.setText(groupName);
                DaoUtils.saveReceiveGroup(receiveGroup);
                // The rename event carries null rather than the group.
                EventBus.getDefault().post(new ReceiveGroupEvent(ReceiveGroupEvent.Event.RENAME_RECEIVE_GROUP, null));
            }
        });
        builder.show();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        // defer makes loadContactList run at subscription on the io scheduler. Without a group the
        // source completes empty, and the list stays as initWidget left it.
        Observable.defer(this::loadContactList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contacts -> {
                    members.clear();
                    members.addAll(contacts);
                    memberAdapter.notifyDataSetChanged();
                });
    }

    public Observable<List<DeviceContact>> loadContactList() {
        if (receiveGroup != null) {
            // Reads the list held by the parceled group, with no database query.
            return Observable.just(receiveGroup.getContactList());
        }
        return Observable.empty();
    }

    @OnClick({R.id.ib_left, R.id.ib_right, R.id.ib_add, R.id.btn_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                popBackStack();
                break;
            case R.id.ib_right:
                // Manage is offered only when the adapter holds at least one row.
                showMoreMenu(memberAdapter.getData().size() > 0);
                break;
            case R.id.btn_delete:
                List<DeviceContact> selectedItems = memberAdapter.getSelectedItems();
                // An empty selection does nothing. Otherwise the selected contacts are removed
                // from the group's own list, from the database and from the adapter data, and
                // toggleManageMode then leaves the mode and rebinds the rows.
                if (selectedItems.size() != 0) {
                    if (receiveGroup != null) {
                        receiveGroup.getContactList().removeAll(selectedItems);
                    }
                    DaoUtils.deleteContacts(selectedItems);
                    memberAdapter.getData().removeAll(selectedItems);
                    toggleManageMode();
                }
                break;
            case R.id.ib_add:
                // Forwards this fragment's own arguments, so the add screen receives the same
                // group under the same key.
                startFragment(AddGroupMemberFragment.newInstance(getArguments()));
                break;
        }
    }

    /**
     * EventBus calls this for each ReceiveGroupEvent post. Only ADD_GROUP_MEMBER is acted on, and
     * it replaces the rows with the event group's contact list.
     */
    public void onEvent(ReceiveGroupEvent event) {
        switch (event.getEvent()) {
            case ADD_GROUP_MEMBER:
                members.clear();
                members.addAll(event.getReceiveGroup().getContactList());
                memberAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        popBackStack();
        return true;
    }

    @Override
    public void onItemClick(View v, int position) {
        // A tap does nothing outside manage mode. Inside the mode it toggles that row, and the
        // delete button is enabled only while at least one row is selected.
        if (manageMode) {
            memberAdapter.toggleSelect(position);
            mBtnDelete.setEnabled(memberAdapter.getSelectedItems().size() > 0);
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {
        // A long press outside manage mode enters the mode and selects the pressed row in one
        // step. toggleManageMode clears the selection first, so the pressed row ends up as the
        // only one selected. In manage mode a long press does nothing.
        if (!manageMode) {
            toggleManageMode();
            memberAdapter.toggleSelect(position);
            mBtnDelete.setEnabled(memberAdapter.getSelectedItems().size() > 0);
        }
    }

    @Override
    protected void popBackStack() {
        // The back arrow and system back route through here. In manage mode they only leave the
        // mode.
        if (manageMode) {
            toggleManageMode();
        } else {
            super.popBackStack();
        }
    }

    /**
     * An inner, non-static class, so each bind can read the fragment's manageMode.
     */
    class MemberAdapter extends BaseRecyclerAdapter {

        public MemberAdapter(Context context, List<DeviceContact> data) {
            super(context, data);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_contact;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void bindData(BaseViewHolder holder, int position, Object item) {
            bindContact(holder, position, (DeviceContact) item);
        }

        @SuppressLint("DefaultLocale")
        public void bindContact(BaseViewHolder holder, int position, DeviceContact member) {
            holder.setText(R.id.contact_name, member.getCallName());
            holder.setText(R.id.contact_type, ChannelFormatter.getCallTypeName(member.getCallType()));
            // For example, call id 1234 is shown as ID:1234.
            holder.setText(R.id.contact_id, String.format("ID:%d", member.getCallId()));
            holder.setVisibility(R.id.iv_check, manageMode ? View.VISIBLE : View.GONE);

            List<DeviceContact> selectedItems = getSelectedItems();
            // Selection is checked with List.contains, so whether a row shows as checked depends
            // on DeviceContact.equals.
            if (selectedItems.contains(member)) {
                holder.setImageResource(R.id.iv_check, R.drawable.tick_checkbox_selected);
            } else {
                holder.setImageResource(R.id.iv_check, R.drawable.checkbox_normal_circle);
            }
        }
    }
}
