/*
 * Shows a list of groups with a back button and a confirm button. initWidget fills the list with
 * 20 empty strings. Each row is bound to the same three fixed texts from string resources whatever
 * its item, so twenty identical rows appear. Back pops the page and confirm shows a toast.
 */
package com.zaldemex.link.ui.device.fragment;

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
import com.zaldemex.library.widget.view.RecyclerViewEmptySupport;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.base.BaseRecyclerAdapter;
import com.zaldemex.link.base.BaseViewHolder;
import com.zaldemex.link.base.LinearLayoutManagerWapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换当前群组列表页面
 */
public class SwitchCurrentGroupFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {


    /**
     * The Bundle is attached empty, and this page overrides no initBundle to read arguments.
     */
    public static BaseFragment newInstance() {
        SwitchCurrentGroupFragment fragment = new SwitchCurrentGroupFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.converse_group_list)
    RecyclerViewEmptySupport converseGroupList;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;

    private GroupAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_switch_current_group;
    }

    @Override
    protected void initWidget(View root) {
        DensityUtil.adaptTitleBar(mTitleBar);
        mTvTitle.setText(R.string.switch_current_group);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(R.string.confirm);

        List<String> groups = new ArrayList<>();
        // Only the count of entries affects the screen: the binder never reads the strings, so
        // twenty entries give twenty rows.
        for(int i = 0; i < 20; ++i) {
            groups.add("");
        }
        adapter = new GroupAdapter(mContext.getApplicationContext(), groups);
        adapter.setOnItemClickListener(this);

        converseGroupList.setEmptyView(emptyLayout);
        converseGroupList.setAdapter(adapter);
        converseGroupList.setLayoutManager(new LinearLayoutManagerWapper(mContext.getApplicationContext(), RecyclerView.VERTICAL, false));
    }

    @OnClick({R.id.ib_left, R.id.tv_right})
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.ib_left:
                popBackStack();
                break;
            case R.id.tv_right:
                // Confirm only shows the common_ok toast; unlike back, it does not call
                // popBackStack, so the page stays open.
                DensityUtil.showToast(R.string.common_ok);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int pos) {

    }


    /**
     * 群组适配器
     */
    private static class GroupAdapter extends BaseRecyclerAdapter {

        public GroupAdapter(Context context, List data) {
            super(context, data);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_converse_group_list;
        }

        @Override
        public void bindData(BaseViewHolder hold, int position, Object item) {
            // The cast to String holds because the list built in initWidget holds only Strings.
            bindGroupItem(hold, position, (String) item);
        }

        /**
         * position and item are unused: every row gets the software_group title, group_id detail
         * and click_to_switch value, read through the adapter's mContext.
         */
        public void bindGroupItem(BaseViewHolder holder, int position, String item) {
            holder.setText(R.id.tv_title, mContext.getString(R.string.software_group));
            holder.setText(R.id.tv_detail, mContext.getString(R.string.group_id));
            holder.setText(R.id.tv_value, mContext.getString(R.string.click_to_switch));
        }
    }
}
