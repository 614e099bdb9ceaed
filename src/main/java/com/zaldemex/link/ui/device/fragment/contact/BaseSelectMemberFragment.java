/*
 * Shared screen for picking several contacts: a vertical multi-select list of all contacts, with a
 * horizontal strip above it showing the names picked so far. Subclasses fill allContacts and
 * selectedContacts, set the titles in setupTitles and act on the confirm button in onConfirm. Each
 * row click toggles that row in the lower adapter, then copies the adapter's selected items into
 * selectedContacts for the strip.
 */
package com.zaldemex.link.ui.device.fragment.contact;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.view.RecyclerViewEmptySupport;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.base.BaseRecyclerAdapter;
import com.zaldemex.link.base.BaseViewHolder;
import com.zaldemex.link.base.LinearLayoutManagerWapper;
import com.zaldemex.link.entity.DeviceContact;
import com.zaldemex.link.ui.ChannelFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择成员
 */
public abstract class BaseSelectMemberFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {

    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.top_selected_list)
    RecyclerViewEmptySupport topSelectedList;
    @BindView(R.id.top_empty_layout)
    TextView topEmptyLayout;
    @BindView(R.id.group_calling_list)
    RecyclerView groupCallingList;
    @BindView(R.id.empty_layout)
    LinearLayout emptyView;
    @BindView(R.id.content)
    LinearLayout contentView;

    protected TopSelectedAdapter topAdapter;
    protected SelectMemberAdapter selectAdapter;
    /**
     * These two lists are handed to the adapters in initWidget. Subclasses refill them with clear
     * and addAll rather than reassigning them, then notify the adapters.
     */
    protected List<DeviceContact> selectedContacts;
    protected List<DeviceContact> allContacts;
    
    /**
     * The empty state also hides the confirm text so onConfirm cannot be reached; showContentState
     * restores all three views.
     */
    protected void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        mTvRight.setVisibility(View.GONE);
    }

    protected void showContentState() {
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        mTvRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_receive_group;
    }

    @Override
    protected void initWidget(View root) {
        DensityUtil.adaptTitleBar(mTitleBar);
        mTvRight.setVisibility(View.VISIBLE);

        // The lists are created before the adapters that take them and stay null until then, so
        // subclass code that touches them must run after initWidget.
        selectedContacts = new ArrayList<>();
        allContacts = new ArrayList<>();

        // 顶部已选择列表
        topAdapter = new TopSelectedAdapter(mContext.getApplicationContext(), selectedContacts);
        // With no selected contacts, the strip shows topEmptyLayout instead.
        topSelectedList.setEmptyView(topEmptyLayout);
        topSelectedList.setAdapter(topAdapter);
        topSelectedList.setLayoutManager(new LinearLayoutManagerWapper(mContext.getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false));

        selectAdapter = new SelectMemberAdapter(mContext.getApplicationContext(), allContacts);
        selectAdapter.setOnItemClickListener(this);
        // Multi-select mode lets refreshItemState toggle each row independently.
        selectAdapter.setSelectedType(BaseRecyclerAdapter.SELECTED_TYPE_MULTI);
        groupCallingList.setAdapter(selectAdapter);
        groupCallingList.setLayoutManager(new LinearLayoutManagerWapper(mContext.getApplicationContext(),
                LinearLayoutManager.VERTICAL, false));
        // Called last, after mTvTitle and mTvRight are bound and configured.
        setupTitles();
    }

    protected abstract void setupTitles();

    @OnClick({R.id.ib_left, R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                popBackStack();
                break;
            case R.id.tv_right:
                onConfirm();
                break;
        }
    }

    protected abstract void onConfirm();

    @Override
    public void onItemClick(View view, int position) {
        // Toggling first means the copy below already includes this click's change.
        selectAdapter.refreshItemState(position);
        // selectedContacts is rebuilt from the adapter rather than edited, so the strip always
        // matches the adapter's selection.
        selectedContacts.clear();
        selectedContacts.addAll(selectAdapter.getSelectedItems());
        topAdapter.notifyDataSetChanged();
    }


    protected class SelectMemberAdapter extends BaseRecyclerAdapter {

        public SelectMemberAdapter(Context mContext, List<DeviceContact> items) {
            super(mContext, items);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_select_contacts;
        }

        @Override
        public void bindData(BaseViewHolder holder, int position, Object item) {
            bindContact(holder, position, (DeviceContact) item);
        }

        @Override
        protected void bindMultiTypeData(BaseViewHolder holder, int position, Object item) {
            bindContactRow(holder, position, (DeviceContact) item);
        }

        /**
         * Empty hook; row content is filled in bindContactRow.
         */
        public void bindContact(BaseViewHolder holder, int position, DeviceContact contact) {

        }

        protected void bindContactRow(BaseViewHolder holder, int position, DeviceContact contact) {
            holder.setText(R.id.contact_name, contact.getCallName());
            // The call type is shown as a name through ChannelFormatter, and the ID as plain
            // decimal text.
            holder.setText(R.id.contact_type, ChannelFormatter.getCallTypeName(contact.getCallType()));
            holder.setText(R.id.contact_id, String.valueOf(contact.getCallId()));

            // Selection is checked by equality against the base adapter's selectedItems, so the
            // tick icon follows the data, not the recycled holder.
            if (selectedItems.contains(contact)) {
                setSelectedState(holder);
            } else {
                setUnselectedState(holder);
            }
        }

        private void setUnselectedState(BaseViewHolder holder) {
            holder.getImageView(R.id.contact_state).setImageResource(R.drawable.checkbox_normal_circle);
        }

        private void setSelectedState(BaseViewHolder holder) {
            holder.getImageView(R.id.contact_state).setImageResource(R.drawable.tick_checkbox_selected);
        }
    }

    protected class TopSelectedAdapter extends BaseRecyclerAdapter {

        public TopSelectedAdapter(Context mContext, List<DeviceContact> items) {
            super(mContext, items);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_top_display_group_calling;
        }

        @Override
        public void bindData(BaseViewHolder holder, int position, Object item) {
            bindTopContact(holder, position, (DeviceContact) item);
        }

        /**
         * Only the name appears in the strip.
         */
        public void bindTopContact(BaseViewHolder holder, int position, DeviceContact contact) {
            holder.setText(R.id.item_name, contact.getCallName());
        }
    }
}
