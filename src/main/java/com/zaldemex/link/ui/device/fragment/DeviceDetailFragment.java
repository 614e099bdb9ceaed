/*
 * Shows the connected radio's live state and hosts its configuration tabs. It is driven by
 * DevicePresenter through the ChannelSettingView callbacks and by events the radio pushes over
 * EventBus. initWidget builds the title bar and the three-tab pager, then registers for events.
 * initData fills in the stored power, asks the presenter to load the current channel, and sends an
 * earphone connect query whose answer arrives as an EarPhoneEvent. The earphoneConnected flag, set
 * only by those events, decides what a tap on the earphone badge opens.
 */
package com.zaldemex.link.ui.device.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.protobuf.Message;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.App;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.base.BaseMvpFragment;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.Channel;
import com.zaldemex.link.entity.DeviceParam;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarConnectState;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarConnectState.SEAL_BTEAR_CONN_RESULT;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarConnectState.SEAL_BTEAR_OPTION;
import com.zaldemex.link.protos.SquirrelProtos;
import com.zaldemex.link.ui.ChannelFormatter;
import com.zaldemex.link.ui.device.event.ChannelEvent;
import com.zaldemex.link.ui.device.event.DeviceParamEvent;
import com.zaldemex.link.ui.device.event.DeviceStateEvent;
import com.zaldemex.link.ui.device.fragment.config.tabs.ChannelSettingFragment;
import com.zaldemex.link.ui.device.fragment.config.tabs.ContactListFragment;
import com.zaldemex.link.ui.device.fragment.config.tabs.DeviceSettingFragment;
import com.zaldemex.link.ui.device.presenter.DevicePresenter;
import com.zaldemex.link.ui.device.view.ChannelSettingView;
import com.zaldemex.link.ui.earphone.activity.EarPhoneActivity;
import com.zaldemex.link.ui.earphone.command.EarPhoneCommands;
import com.zaldemex.link.ui.earphone.event.EarPhoneEvent;
import com.zaldemex.link.ui.earphone.fragment.EarphoneFragment;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen of the connected radio: its current channel (frequency, name, sub-tone or colour
 * code), transmit power, call id, battery and earphone, above the tabs channels, settings and
 * contacts. Tapping the frequency edits the current channel; the right title button backs the
 * radio's configuration up into a local config file.
 */
public class DeviceDetailFragment extends BaseMvpFragment<DevicePresenter> implements ChannelSettingView {
    /**
     * Titles of the three tabs, in the order they are added below.
     */
    private static final String[] tabTitles = DensityUtil.getStringArray(R.array.channel_tab_title);
    /**
     * Index 0 is shown for high power and index 1 for every other value, so the array needs at
     * least two entries.
     */
    private String[] powerTypes = DensityUtil.getStringArray(R.array.power_type);

    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.rl_content)
    RelativeLayout mRlContent;
    @BindView(R.id.bottom_sheet)
    LinearLayout mBottomSheet;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.btn_expand_all)
    TextView mBtnExpandAll;
    @BindView(R.id.tv_current_freq)
    TextView mTvCurrentFreq;
    @BindView(R.id.tv_current_name)
    TextView mTvCurrentName;
    @BindView(R.id.tv_tone_key)
    TextView mTvToneKey;
    @BindView(R.id.tv_tone_value)
    TextView mTvToneValue;
    @BindView(R.id.tv_power_value)
    TextView mTvPowerValue;
    @BindView(R.id.tv_id_value)
    TextView mTvIdValue;
    @BindView(R.id.ll_public_net_container)
    LinearLayout mLlPublicNetContainer;
    @BindView(R.id.rl_channel_extra_container)
    RelativeLayout mRlChannelExtraContainer;
    @BindView(R.id.iv_device_power)
    ImageView mIvDevicePower;
    @BindView(R.id.ib_right)
    QMUIAlphaImageButton mIbRight;
    @BindView(R.id.earphone_state_view)
    FrameLayout mEarphoneStateView;
    @BindView(R.id.tv_earphone_state)
    TextView mTvEarphoneState;

    /**
     * Filled by initBundle before initWidget runs; it is used only as the title text.
     */
    private String deviceName;
    /** The radio reports an earphone connected (query or connect answered OK, no disconnect since). */
    private boolean earphoneConnected;

    /**
     * The name becomes the title; DeviceDetailActivity passes it under "arg_device_name".
     */
    public static BaseFragment newInstance(String deviceName) {
        DeviceDetailFragment fragment = new DeviceDetailFragment();
        Bundle args = new Bundle();
        args.putString("arg_device_name", deviceName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected DevicePresenter createPresenter() {
        return new DevicePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_detail;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        deviceName = bundle.getString("arg_device_name");
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        DensityUtil.adaptTitleBar(mTitleBar);
        mTvTitle.setText(deviceName);
        // The back arrow only pops this fragment; nothing is saved first.
        mIbLeft.setOnClickListener(v -> popBackStack());
        mIbRight.setVisibility(View.VISIBLE);
        mIbRight.setImageResource(R.drawable.popup_icon_file);
        // The backup runs in the presenter; this page only shows its loading state and messages
        // through the view callbacks.
        mIbRight.setOnClickListener(v -> presenter.backupConfig());
        mTvEarphoneState.setText(R.string.bt_ear);

        // The tabs start fragments with this page as their result target, so they live in the
        // same fragment manager as the pages they start.
        List<BaseFragment> fragments = new ArrayList<>();
        // The channel tab starts at the app's current channel number, read once when the tab is
        // built.
        fragments.add(ChannelSettingFragment.newInstance(App.getApp().getCurrentChannelNo()));
        fragments.add(DeviceSettingFragment.newInstance());
        // Keyed by the same AppConstants id that the radio's contacts and receive groups are
        // stored under.
        fragments.add(ContactListFragment.newInstance(AppConstants.UUID_CEE7_NO_DASH));
        // With three pages and a limit of 2, every tab stays created while any one is shown.
        // Switching tabs never rebuilds a tab, and onHiddenChanged can reach all of them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new TabPagerAdapter(getFragmentManager(), fragments));
        // Fixed mode spreads the three titles across the width instead of scrolling them.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setupWithViewPager(mViewPager);

        // Events arrive in the onEventMainThread methods on the main thread. EventBus rejects a
        // second register of the same object, so this must stay paired with the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // Shows the last stored power at once, before the radio answers; showPower skips a null
        // param.
        showPower(DaoUtils.getDeviceParam());
        // The results come back through showChannel, showUserCallId and showBattery.
        presenter.loadDeviceInfo(App.getApp().getCurrentChannelNo());
        // The answer is handled in the EarPhoneEvent method below; until it arrives the badge
        // shows the plain label and earphoneConnected stays false.
        EarPhoneCommands.sendConnectQuery();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super means no event reaches views that are being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * A page started from a tab hides this one only, so the tabs beside it in the pager hear
     * here that they are shown again (the settings tab then refreshes its password state).
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The pager's adapter uses this same manager, so the list holds both the tab pages and the
        // pages started from them. Matching the view's parent to mViewPager picks out the tabs
        // only.
        for (Fragment page : getFragmentManager().getFragments()) {
            if (page.getView() != null && page.getView().getParent() == mViewPager) {
                page.onHiddenChanged(hidden);
            }
        }
    }

    @OnClick({R.id.btn_expand_all, R.id.container_freq, R.id.earphone_state_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_expand_all:
                // Folding the channel header lets the tab sheet take the whole screen.
                mRlContent.setVisibility(mRlContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.container_freq:
                // The presenter gets this fragment to open the editor from; onActivityResult below
                // hands results back to it.
                presenter.openChannelEditor(this);
                break;
            case R.id.earphone_state_view:
                // A connected earphone opens its own page (name and disconnect), otherwise the pairing guide.
                if (earphoneConnected) {
                    startFragment(EarphoneFragment.newInstance());
                } else {
                    startActivity(new Intent(getContext(), EarPhoneActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code goes to the presenter, which must tell its own codes apart; super is
        // not called.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showChannel(Channel channel) {
        // A null from the presenter or from a pushed event leaves the previous values on screen.
        if (channel == null) {
            return;
        }
        mTvCurrentFreq.setText(ChannelFormatter.formatFrequency(channel.getRxFreq()));
        mTvCurrentName.setText(channel.getName());
        // Exactly one of the two containers is visible: the public-net one for public-net
        // channels, the extra-info one for every other type.
        boolean publicNet = channel.getType() == Channel.PUBLIC_NET;
        mLlPublicNetContainer.setVisibility(publicNet ? View.VISIBLE : View.GONE);
        mRlChannelExtraContainer.setVisibility(publicNet ? View.GONE : View.VISIBLE);
        // Analog channels show their receive sub-tone, digital ones their colour code.
        if (channel.getType() == Channel.SIMU_DIRECT || channel.getType() == Channel.SIMU_RELAY) {
            mTvToneKey.setText(R.string.receive_sub_code);
            mTvToneValue.setText(ChannelFormatter.getCodeName(channel.getRxCssType(), channel.getRxCssCode()));
        } else {
            mTvToneKey.setText(R.string.color_code);
            mTvToneValue.setText(String.valueOf(channel.getColorCode()));
        }
    }

    @Override
    public void showUserCallId(String callId) {
        mTvIdValue.setText(callId);
    }

    /**
     * The battery icon is drawn to the charge: image level 0 to 10000 for 0 to 100 percent.
     */
    @Override
    public void showBattery(int charge) {
        // For example, charge 73 gives level 7300, and 250 is capped to 10000.
        mIvDevicePower.setImageLevel(Math.min(charge, 100) * 100);
    }

    @Override
    public void showMessage(String message) {
        DensityUtil.showToast(message);
    }

    @Override
    public void hideMessage() {
    }

    @Override
    public void setProgress(int progress) {
    }

    @Override
    public void showLoading() {
        getBaseActivity().showTipDiaog();
    }

    @Override
    public void hideLoading() {
        getBaseActivity().hideTipDialog();
    }

    /**
     * Transmit power: 2 is high (first entry of power_type), anything else low.
     */
    private void showPower(DeviceParam param) {
        if (param != null) {
            mTvPowerValue.setText(powerTypes[param.getWPower() == SquirrelProtos.WPOWER.P_HIGH_VALUE ? 0 : 1]);
        }
    }

    public void onEventMainThread(DeviceParamEvent event) {
        // Only success events carry the param read here; a failed update leaves the shown power
        // and call id as they were.
        if (event.getEvent() == DeviceParamEvent.Event.DEVICE_PARAM_UPDATE_SUCCESS) {
            showPower(event.getDeviceParam());
            showUserCallId(String.valueOf(event.getDeviceParam().getUserCallId()));
        }
    }

    /**
     * The radio's knob (a pushed ST_UPDATE) makes its channel the current one here too.
     */
    public void onEventMainThread(ChannelEvent event) {
        // ST_QUERY is ignored here; the presenter is told too, so its current channel matches the
        // radio's.
        if (event.getEvent() == ChannelEvent.Event.ST_UPDATE) {
            presenter.setCurrentChannel(event.getChannel());
            showChannel(event.getChannel());
        }
    }

    public void onEventMainThread(DeviceStateEvent event) {
        if (event.getEvent() == DeviceStateEvent.Event.UPDATE_CHARGE) {
            // Masking keeps the low 8 bits as an unsigned value, so -1 becomes 255, which
            // showBattery then caps at 100.
            showBattery(event.getDeviceState().getCharge() & 0xFF);
        }
    }

    /**
     * A successful query or connect shows the earphone's name, a successful disconnect the plain
     * label again; failures change nothing.
     */
    public void onEventMainThread(EarPhoneEvent event) {
        Message message = event.getMessage();
        // Other earphone event types, and payloads of any other message class, are ignored.
        if (event.getType() != EarPhoneEvent.EventType.CONNECT_STATE || !(message instanceof SEAL_BtEarConnectState)) {
            return;
        }
        SEAL_BtEarConnectState state = (SEAL_BtEarConnectState) message;
        if (state.getResult() != SEAL_BTEAR_CONN_RESULT.SEAL_BTEAR_CONN_OK) {
            return;
        }
        // An OK result with any option other than disconnect, such as a query or a connect, counts
        // as connected.
        earphoneConnected = state.getOption() != SEAL_BTEAR_OPTION.SEAL_BTEAR_DISCONNECT;
        if (!earphoneConnected) {
            mTvEarphoneState.setText(R.string.bt_ear);
        } else {
            // The plain label is the fallback when no earphone is attached or its name cannot be
            // decoded.
            String name = getString(R.string.bt_ear);
            if (state.hasBtEar()) {
                try {
                    // The name bytes are decoded as GB2312; if the platform lacks that charset,
                    // the exception leaves the fallback in place.
                    name = state.getBtEar().getName().toString("GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            mTvEarphoneState.setText(DensityUtil.getString(R.string.earphone_connected, name));
        }
    }

    /**
     * Pages are built up front and handed in. FragmentPagerAdapter calls getItem only when the
     * manager has no fragment under its tag, so after a restore the manager's instance is used
     * instead.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<BaseFragment> fragments;

        TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are looked up by position, so the pager must never hold more pages than
            // tabTitles has entries.
            return tabTitles[position];
        }
    }
}
