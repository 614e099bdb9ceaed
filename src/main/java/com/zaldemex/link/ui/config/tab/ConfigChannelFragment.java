/*
 * Lists the channels of one group of a stored configuration and lets the user edit a channel or
 * switch group. The configuration comes from the "device_config" argument. loadChannels reads the
 * group's channels through DaoUtils on the io scheduler and hands the list to ChannelAdapter on
 * the main thread. Editing and group switching open child fragments, and their OK results, routed
 * by request code through onActivityResult, reload the list. groupIndex survives recreation
 * through the saved state under "group_id".
 */
package com.zaldemex.link.ui.config.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zaldemex.library.util.DebouncedClickListener;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.Logger;
import com.zaldemex.link.R;
import com.zaldemex.link.ui.BootstrapHelper;
import com.zaldemex.link.ui.ChannelFormatter;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.base.BaseRecyclerAdapter;
import com.zaldemex.link.base.BaseViewHolder;
import com.zaldemex.link.base.LinearLayoutManagerWapper;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.Channel;
import com.zaldemex.link.entity.DeviceConfig;
import com.zaldemex.link.ui.device.fragment.config.ChannelEditFragment;
import com.zaldemex.link.ui.device.fragment.config.ChannelGroupFragment;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class ConfigChannelFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {

    @BindView(R.id.tv_current_group_section)
    TextView mTvCurrentGroupSection;
    @BindView(R.id.btn_switch_channel_group)
    LinearLayout mBtnSwitchChannelGroup;
    @BindView(R.id.rv_channel_list)
    RecyclerView mRvChannelList;

    private DeviceConfig deviceConfig;
    /**
     * Zero-based group that is shown and loaded. The title displays it plus one, and it is packed
     * into the high byte when passed to ChannelGroupFragment.
     */
    private int groupIndex = 0;
    private ChannelAdapter channelAdapter;

    public static ConfigChannelFragment newInstance(Bundle bundle) {
        ConfigChannelFragment fragment = new ConfigChannelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_config_channel;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);

        // A missing config leaves deviceConfig null; loadChannels then does nothing and the list
        // stays empty.
        deviceConfig = bundle.getParcelable("device_config");
    }

    @Override
    protected void onRestartInstance(Bundle bundle) {
        super.onRestartInstance(bundle);

        if (bundle != null) {
            groupIndex = bundle.getInt("group_id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("group_id", groupIndex);
    }

    @Override
    protected void initWidget(View root) {
        // Starts with no data; the first load replaces it through setNewData.
        channelAdapter = new ChannelAdapter(mContext, null);
        mRvChannelList.setAdapter(channelAdapter);
        channelAdapter.setOnItemClickListener(this);

        mBtnSwitchChannelGroup.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The group sits in bits 8 to 15 with channel 0 below, the same layout that
                // onActivityResult decodes, so group index 2 is passed as 512. Request code 0x0111
                // marks the reply as a group choice.
                BaseFragment fragment = ChannelGroupFragment.newInstance(groupIndex << 8, true);
                fragment.setTargetFragment(ConfigChannelFragment.this, 0x0111);
                startFragment(fragment);
            }
        });


        mRvChannelList.setLayoutManager(new LinearLayoutManagerWapper(mContext, RecyclerView.VERTICAL, false));

        updateGroupTitle();
    }

    private void updateGroupTitle() {
        // Group index 0 shows as the channel group string followed by 1.
        mTvCurrentGroupSection.setText(getString(R.string.channel_group) + String.valueOf(groupIndex + 1));
    }

    @Override
    protected void initData() {
        loadChannels(groupIndex);
    }

    @SuppressLint("CheckResult")
    private void loadChannels(int groupIndex) {
        if (deviceConfig != null && !TextUtils.isEmpty(deviceConfig.configId)) {
            // load the group's channels
            Observable.just(deviceConfig.configId)
                    .map(id -> DaoUtils.loadChannelsByType(id, groupIndex))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ChannelDataConsumer.of(channelAdapter), e -> Logger.e(TAG, e.getMessage()));
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Request code 0x0110 makes an OK result from the editor reload the current group.
        BaseFragment fragment = ChannelEditFragment.newInstance((Channel) channelAdapter.getItem(position));
        fragment.setTargetFragment(this, 0x0110);
        startFragment(fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0x0110:
                    loadChannels(groupIndex);
                    break;

                case 0x0111:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The low byte holds the channel number and the next byte the group, so
                        // 0x0305 gives channel 5 and group 3. Only the group is used, to retitle
                        // and reload the list.
                        int channelNoAndGroupId = extras.getInt("current_channel_no");
                        int channelNo = channelNoAndGroupId & 0xff;
                        int groupNo = (channelNoAndGroupId >> 8) & 0xff;
                        groupIndex = groupNo;
                        updateGroupTitle();
                        loadChannels(groupNo);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The colours and the number typeface are looked up once per adapter rather than on every
     * bind.
     */
    static class ChannelAdapter extends BaseRecyclerAdapter {

        Typeface numberTypeface = BootstrapHelper.getTypeface();
        int selectedColor = DensityUtil.getColor(R.color.text_select_color);
        int nameColor = DensityUtil.getColor(R.color.black80);
        int frequencyColor = DensityUtil.getColor(R.color.black50);
        int numberColor = DensityUtil.getColor(R.color.black12);

        @Override
        @SuppressLint("DefaultLocale")
        public void bindData(BaseViewHolder holder, int position, Object item) {
            bindChannel(holder, position, (Channel) item);
        }

        public ChannelAdapter(Context context, List data) {
            super(context, data);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.channel_list_item;
        }

        @Override
        protected boolean isDebounce() {
            return true;
        }

        @SuppressLint("DefaultLocale")
        public void bindChannel(BaseViewHolder holder, int position, Channel channel) {
            TextView tvNumber = holder.getTextView(R.id.tv_number);
            TextView tvName = holder.getTextView(R.id.tv_name);
            TextView tvFreq = holder.getTextView(R.id.tv_freq);
            TextView tvType = holder.getTextView(R.id.tv_type);

            tvNumber.setTypeface(numberTypeface);

            // Numbers start at 1 and are padded to two digits, so position 0 shows 01 and position
            // 9 shows 10.
            if (position + 1 < 10) {
                tvNumber.setText(String.format("0%d", position + 1));
            } else {
                tvNumber.setText(String.valueOf(position + 1));
            }

            // A non-zero type is a configured channel, and its work mode is shown. Without a name,
            // the formatted receive frequency takes the name line in the number typeface, and the
            // second line says the channel is unnamed.
            if (channel.getType() != 0) {
                tvFreq.setVisibility(View.VISIBLE);
                tvType.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(channel.getName())) {
                    tvName.setText(ChannelFormatter.formatFrequency(channel.getRxFreq()));
                    tvName.setTypeface(numberTypeface);
                    tvFreq.setText(R.string.channel_unnamed);
                    tvFreq.setTypeface(Typeface.DEFAULT);
                } else {
                    tvName.setText(channel.getName());
                    tvName.setTypeface(Typeface.DEFAULT);
                    tvFreq.setText(ChannelFormatter.formatFrequency(channel.getRxFreq()));
                    tvFreq.setTypeface(numberTypeface);
                }

                tvType.setText(ChannelFormatter.getWorkModeName(channel.getType()));
            } else {
                // Type 0 is an empty slot: both lines ask the user to edit it, and the mode label
                // is hidden. The typefaces are reset because a recycled holder may still carry the
                // number typeface from a configured channel.
                tvName.setTypeface(Typeface.DEFAULT);
                tvFreq.setTypeface(Typeface.DEFAULT);

                tvFreq.setVisibility(View.VISIBLE);
                tvType.setVisibility(View.GONE);

                tvName.setText(R.string.channel_please_edit);
                tvFreq.setText(R.string.channel_empty_please_edit);
            }

            // Each text view gets a colour on every bind; otherwise a recycled holder would keep
            // the previous row's highlight.
            if (position == getCurSelectedPos()) {
                tvNumber.setTextColor(selectedColor);
                tvName.setTextColor(selectedColor);
                tvFreq.setTextColor(selectedColor);
                tvType.setTextColor(selectedColor);
            } else {
                tvNumber.setTextColor(numberColor);
                tvName.setTextColor(nameColor);
                tvFreq.setTextColor(frequencyColor);
                tvType.setTextColor(frequencyColor);
            }
        }

    }
}
