/*
 * Shows the channels of one channel group as a list, marks the radio's current channel in it, and
 * lets the user open a channel for editing or switch to another group. The current position is
 * held in one packed int, currentChannelInfo, which is read through getCurrentChannelId and
 * getCurrentGroupId. A channel's id also serves as its row index in the adapter.
 * ChannelListPresenter loads the data and calls back through the ChannelListView methods.
 * ChannelEvent posts from EventBus and ChannelStateChangedObservable callbacks move the selection
 * and reload the list, and both registrations made in initWidget are undone in onDestroy.
 */
package com.zaldemex.link.ui.device.fragment.config.tabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zaldemex.library.base.BasePresenter;
import com.zaldemex.library.util.DebouncedClickListener;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.Logger;
import com.zaldemex.link.R;
import com.zaldemex.link.ui.BootstrapHelper;
import com.zaldemex.link.ui.ChannelFormatter;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.base.BaseMvpFragment;
import com.zaldemex.link.base.BaseRecyclerAdapter;
import com.zaldemex.link.base.BaseViewHolder;
import com.zaldemex.link.base.LinearLayoutManagerWapper;
import com.zaldemex.link.entity.Channel;
import com.zaldemex.link.ui.device.event.ChannelEvent;
import com.zaldemex.link.ui.device.event.ChannelStateChangedObservable;
import com.zaldemex.link.ui.device.event.ChannelStateChangedObserver;
import com.zaldemex.link.ui.device.fragment.config.ChannelEditFragment;
import com.zaldemex.link.ui.device.fragment.config.ChannelGroupFragment;
import com.zaldemex.link.ui.device.presenter.ChannelListPresenter;
import com.zaldemex.link.ui.device.view.ChannelListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChannelSettingFragment extends BaseMvpFragment implements BaseRecyclerAdapter.OnItemClickListener, ChannelListView, ChannelStateChangedObserver {
    @BindView(R.id.rv_channel_list)
    RecyclerView mRvChannelList;
    @BindView(R.id.tv_current_group_section)
    TextView mTvCurrentGroupSection;
    @BindView(R.id.btn_switch_channel_group)
    LinearLayout mBtnSwitchChannelGroup;

    private ChannelListAdapter channelAdapter;

    /**
     * Backing rows for the adapter; the field is only cleared and refilled, never reassigned, so
     * it stays the same object that was handed to ChannelListAdapter in initWidget.
     */
    private List<Channel> channels = new ArrayList<>();

    // 高8位为组号，低8位为信道号
    private int currentChannelInfo = -1;

    /**
     * Callers pass the already packed group and channel value; it is stored under
     * "arg_current_channel_no" and read back by initBundle.
     */
    public static BaseFragment newInstance(int channelInfo) {
        BaseFragment fragment = new ChannelSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arg_current_channel_no", channelInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_channel_setting;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // Bundle.getInt returns 0 when the key is absent, which decodes as group 0, channel 0
        // rather than the field's initial -1.
        this.currentChannelInfo = bundle.getInt("arg_current_channel_no");
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void initWidget(View root) {
        super.initWidget(root);

        channelAdapter = new ChannelListAdapter(mContext.getApplicationContext(), channels);
        // The channel id is used directly as the selected row, so channel 5 highlights the sixth
        // row, even before any channels have loaded.
        channelAdapter.setCurSelectedPos(getCurrentChannelId());
        mRvChannelList.setAdapter(channelAdapter);
        channelAdapter.setOnItemClickListener(this);
        mRvChannelList.setLayoutManager(new LinearLayoutManagerWapper(mContext.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // Groups are displayed counted from 1, so a stored group 2 is shown as group 3.
        mTvCurrentGroupSection.setText(String.format(getString(R.string.current_using_ch_group), getCurrentGroupId() + 1));

        // Both registrations are paired with unregistration in onDestroy; without that, this
        // fragment would keep receiving callbacks after it is gone.
        ChannelStateChangedObservable.getInstance().registerObserver(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        mBtnSwitchChannelGroup.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Request code 273 marks results from the group picker, just as 272 marks results
                // from the channel editor in onItemClick.
                BaseFragment fragment = ChannelGroupFragment.newInstance(currentChannelInfo, false);
                fragment.setTargetFragment(ChannelSettingFragment.this, 273);
                startFragment(fragment);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChannelStateChangedObservable.getInstance().unregisterObserver(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View v, int pos) {
        // Opens the editor for the tapped row's Channel, with request code 272 for its result.
        BaseFragment fragment = ChannelEditFragment.newInstance((Channel) channelAdapter.getItem(pos));
        fragment.setTargetFragment(this, 272);
        startFragment(fragment);
    }

    /**
     * Every result is passed to the presenter unchanged, whatever its request code, and the super
     * implementation is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((ChannelListPresenter) presenter).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the base type, but the casts of presenter elsewhere in this class rely on the
     * instance being a ChannelListPresenter, as createPresenter builds it.
     */
    protected BasePresenter newPresenter() {
        return createPresenter();
    }

    protected ChannelListPresenter createPresenter() {
        return new ChannelListPresenter();
    }

    ///////////////////////ChannelListView接口实现///////////////////////////////

    @Override
    public void showLoading() {
        getBaseActivity().showTipDiaog();
    }

    @Override
    public void hideLoading() {
        getBaseActivity().hideTipDialog();
    }

    @Override
    public void showChannels(final List<Channel> channelList) {
        Logger.d(TAG, "channels:" + channelList.size());
        // The swap is deferred through runAfterAnimation, and clearing then adding keeps the list
        // object the adapter was given instead of replacing it.
        runAfterAnimation(new Runnable() {
            @Override
            public void run() {
                channels.clear();
                channels.addAll(channelList);
                channelAdapter.notifyDataSetChanged();
            }
        });
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void updateChannel(int pos, final Channel channel) {
        // pos is a row index, and the toast numbers rows from 1, so pos 0 reads as channel 1.
        channelAdapter.notifyItemChanged(pos);
        DensityUtil.showToast(String.format(getString(R.string.channel_d_modify_success), (pos + 1)));
        // Only an edit of the channel currently in use (same id and same group) is broadcast;
        // edits of other rows refresh only their own row.
        if (channel.getChannelId() == getCurrentChannelId() && channel.getGroup() == getCurrentGroupId()) {
            ChannelStateChangedObservable.getInstance().notifyCurrentChannelChanged(channel);
        }
    }

    private int getCurrentChannelId() {
        // Keeps the low byte: 517 & 0xff = 5.
        return currentChannelInfo & 0xff;
    }

    private int getCurrentGroupId() {
        // Shift, then mask: 517 >> 8 = 2, and & 0xff keeps 2; the mask also turns the initial -1
        // into 255.
        return (currentChannelInfo >> 8) & 0xff;
    }

    @Override
    public void showEmptyList() {

    }

    @Override
    public Channel getChannel(int pos) {
        return (Channel) channelAdapter.getItem(pos);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onChannelGroupChanged(int channelInfo) {
        this.currentChannelInfo = channelInfo;
        channelAdapter.refreshItemState(getCurrentChannelId());
        mTvCurrentGroupSection.setText(String.format(getString(R.string.current_using_ch_group), getCurrentGroupId() + 1));
    }

    @Override
    public void onCurrentChannelChanged(Channel channel) {
        // Rebuilds the packed value from the channel; for example, group 1 with channel 3 gives
        // 259.
        currentChannelInfo = channel.group << 8 | channel.channelId;
        channelAdapter.setCurSelectedPos(channel.channelId);
        // The bounds check skips the copy when the list is shorter than the channel id, for
        // instance before the group's channels have loaded, but the highlight is still moved.
        if (channel.channelId < channelAdapter.getItemCount()) {
            ((Channel) channelAdapter.getItem(channel.channelId)).fill(channel);
        }
        // A full refresh is used because both the previously highlighted row and the new one
        // change.
        channelAdapter.notifyDataSetChanged();
    }

    @SuppressLint("DefaultLocale")
    public void onEventMainThread(ChannelEvent event) {
        // Only ST_UPDATE and ST_QUERY are handled; any other event kind falls through with no
        // effect.
        switch (event.getEvent()) {
            case ST_UPDATE:
                // A channel of another group is not in this list: that group is loaded instead, as
                // after the group picker, and no row of this list takes the channel's values.
                if (event.getChannel().group != getCurrentGroupId()) {
                    // Repacks group and channel so that onChannelGroupChanged sets the new group
                    // label and highlight before the reload.
                    onChannelGroupChanged(event.getChannel().group << 8 | event.getChannel().channelId);
                    ((ChannelListPresenter) presenter).loadChannels(getCurrentGroupId());
                    break;
                }
                onCurrentChannelChanged(event.getChannel());
                break;
            case ST_QUERY:
                Channel channel = event.getChannel();
                // A null channel leaves the stored state and the list untouched.
                if (null != channel) {
                    // Unlike ST_UPDATE, this path does not move the adapter's highlighted row; it
                    // only updates the packed value, the label and the rows.
                    this.currentChannelInfo = channel.group << 8 | channel.channelId;
                    mTvCurrentGroupSection.setText(String.format(getString(R.string.current_using_ch_group), getCurrentGroupId() + 1));
                    // 加载当前组的信道列表
                    ((ChannelListPresenter) presenter).loadChannels(getCurrentGroupId());
                }
                break;
        }
    }

    /**
     * Draws one Channel per row and colors the row at the adapter's selected position; the
     * typeface and colors are read once in the constructor and reused on every bind.
     */
    private static class ChannelListAdapter extends BaseRecyclerAdapter {
        Typeface typeface;
        int selectedColor;
        int titleColor;
        int detailColor;
        int numberColor;

        public ChannelListAdapter(Context context, List datas) {
            super(context, datas);
            typeface = BootstrapHelper.getTypeface();
            selectedColor = DensityUtil.getColor(R.color.text_select_color);
            titleColor = DensityUtil.getColor(R.color.black80);
            detailColor = DensityUtil.getColor(R.color.black50);
            numberColor = DensityUtil.getColor(R.color.black12);
        }

        @Override
        public int getItemLayoutId(int position) {
            return R.layout.channel_list_item;
        }

        @Override
        @SuppressLint("DefaultLocale")
        public void bindData(BaseViewHolder holder, int position, Object item) {
            bindChannelItem(holder, position, (Channel) item);
        }

        @Override
        protected boolean isDebounce() {
            return true;
        }

        @SuppressLint("DefaultLocale")
        public void bindChannelItem(BaseViewHolder holder, int position, Channel channel) {
            TextView tvNumber = holder.getTextView(R.id.tv_number);
            TextView tvName = holder.getTextView(R.id.tv_name);
            TextView tvFreq = holder.getTextView(R.id.tv_freq);
            TextView tvType = holder.getTextView(R.id.tv_type);

            tvNumber.setTypeface(typeface);
            // Rows are numbered from 1 and padded to two digits: position 0 shows "01", and
            // position 9 shows "10".
            if (position + 1 < 10) {
                tvNumber.setText(String.format("0%d", position + 1));
            } else {
                tvNumber.setText(String.valueOf(position + 1));
            }
            // Each branch sets the typeface, text and visibility of the views explicitly, because
            // holders are recycled and would otherwise keep a previous row's styling.
            if (channel.getType() != Channel.NONE) {
                tvFreq.setVisibility(View.VISIBLE);
                tvType.setVisibility(View.VISIBLE);
                // An unnamed channel moves its receive frequency into the title, in the number
                // typeface, and shows the "unnamed" text below it; a named channel swaps these
                // roles.
                if (TextUtils.isEmpty(channel.getName())) {
                    tvName.setText(ChannelFormatter.formatFrequency(channel.getRxFreq()));
                    tvName.setTypeface(typeface);
                    tvFreq.setText(R.string.channel_unnamed);
                    tvFreq.setTypeface(Typeface.DEFAULT);
                } else {
                    tvName.setText(channel.getName());
                    tvName.setTypeface(Typeface.DEFAULT);
                    tvFreq.setText(ChannelFormatter.formatFrequency(channel.getRxFreq()));
                    tvFreq.setTypeface(typeface);
                }
                tvType.setText(ChannelFormatter.getWorkModeName(channel.getType()));
            } else {
                tvName.setTypeface(Typeface.DEFAULT);
                tvFreq.setTypeface(Typeface.DEFAULT);
                tvFreq.setVisibility(View.VISIBLE);
                tvType.setVisibility(View.GONE);
                tvName.setText(R.string.channel_please_edit);
                tvFreq.setText(R.string.channel_empty_please_edit);
            }

            // Colors are reset on every bind for the same recycling reason, so a row that loses
            // the selection goes back to the normal colors.
            if (position == getCurSelectedPos()) {
                tvNumber.setTextColor(selectedColor);
                tvName.setTextColor(selectedColor);
                tvFreq.setTextColor(selectedColor);
                tvType.setTextColor(selectedColor);
            } else {
                tvNumber.setTextColor(numberColor);
                tvName.setTextColor(titleColor);
                tvFreq.setTextColor(detailColor);
                tvType.setTextColor(detailColor);
            }
        }
    }
}
