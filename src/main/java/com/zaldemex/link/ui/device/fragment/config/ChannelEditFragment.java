/*
 * Edits one radio channel, passed in as a Parcelable under "arg_channel", through a form that
 * changes with the channel type, and leaves every edit to a ChannelEditPresenter that holds the
 * channel being edited. newInstance stores the channel, createChannelPresenter hands it to the
 * presenter, and initBundle caches its type and configId. initWidget builds a loading container
 * around a ScrollView and calls bindChannelLayout, which inflates the layout for the current type,
 * rebinds the views and fills them from the presenter's channel. Click handlers open dialogs whose
 * confirm listeners write to the presenter first and then update whichever matching views are
 * bound, while contact and receive group choices made on other screens arrive as EventBus events.
 * Leaving always calls presenter.save, and the presenter's callbacks pop the fragment and report
 * to the target fragment under request code 272.
 */
package com.zaldemex.link.ui.device.fragment.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.zaldemex.library.helper.back.BackBlocker;
import com.zaldemex.library.util.Preconditions;
import com.zaldemex.library.util.Logger;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.dialog.builder.ChoiceDialogBuilder;
import com.zaldemex.library.widget.dialog.builder.EditTextDialogBuilder;
import com.zaldemex.library.widget.dialog.builder.MessageDialogBuilder;
import com.zaldemex.library.widget.dialog.picker.PickerDialogBuilder;
import com.zaldemex.library.widget.view.ItemView;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.R;
import com.zaldemex.link.ui.ChannelFormatter;
import com.zaldemex.link.ui.NumericKeyboardDialog.AnalogFreqDialog;
import com.zaldemex.link.ui.NumericKeyboardDialog.DigitalFreqDialog;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.base.BaseMvpFragment;
import com.zaldemex.link.base.loading.LoadingHelper;
import com.zaldemex.link.base.loading.LoadingStateView;
import com.zaldemex.link.entity.Channel;
import com.zaldemex.link.entity.DeviceContact;
import com.zaldemex.link.entity.DeviceReceiveGroup;
import com.zaldemex.link.entity.DeviceState;
import com.zaldemex.link.ui.account.LengthLimitInputFilter;
import com.zaldemex.link.ui.device.state.DeviceStateHolder;
import com.zaldemex.link.ui.device.event.DeviceContactEvent;
import com.zaldemex.link.ui.device.event.ReceiveGroupEvent;
import com.zaldemex.link.ui.device.fragment.SelectTransmitContactsFragment;
import com.zaldemex.link.ui.device.fragment.SwitchCurrentGroupFragment;
import com.zaldemex.link.ui.device.fragment.contact.AddContactsFragment;
import com.zaldemex.link.ui.device.fragment.contact.ReceiveGroupFragment;
import com.zaldemex.link.ui.device.presenter.ChannelEditPresenter;
import com.zaldemex.link.ui.device.view.ChannelView;
import com.zaldemex.link.ui.web.WebActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ChannelView so the presenter can drive loading, save results and errors, and
 * BackBlocker so the system back key is routed into the same save path as the title bar's back
 * button.
 */
public class ChannelEditFragment extends BaseMvpFragment<ChannelEditPresenter> implements ChannelView, BackBlocker {
    /**
     * Loaded once per class; list position i stands for channel type i + 1, the mapping
     * showChannelTypeDialog relies on in both directions.
     */
    private static final String[] channelTypes = DensityUtil.getStringArray(R.array.channel_type);

    /**
     * Switches the scroll view area between the empty layout, shown while no type is chosen, and
     * the inflated type form.
     */
    private LoadingHelper loadingHelper;
    /**
     * Holds exactly one inflated type layout at a time; bindChannelLayout swaps it whenever the
     * type changes.
     */
    private ScrollView scrollView;
    /**
     * Starts as NONE, takes the argument channel's type in initBundle, and changes only through
     * the type dialog or the clear confirmation; it picks the layout to inflate.
     */
    private int channelType = Channel.NONE;
    /**
     * Taken from the argument channel and passed on to the contact and receive group screens;
     * stays null when no channel argument was given.
     */
    private String configId;

    /**
     * The loading state view is inserted into this container in initWidget, before its last child.
     */
    @BindView(R.id.ll_container)
    LinearLayout mLlContainer;

    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_left)
    TextView mTvLeft;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.ib_right)
    QMUIAlphaImageButton mIbRight;

    /**
     * Shown only while a type is selected; bindChannelLayout hides it for NONE.
     */
    @BindView(R.id.btn_clear)
    Button mBtnClear;
    @BindView(R.id.item_channel_type)
    ItemView mItemChannelType;
    @BindView(R.id.item_channel_name)
    ItemView mItemChannelName;

    // Digital direct channel
    @Nullable
    @BindView(R.id.digital_direct_channel_number)
    ItemView digitalDirectChannelNumber;
    @Nullable
    @BindView(R.id.digital_direct_channel_color_code)
    ItemView digitalDirectChannelColorCode;
    @Nullable
    @BindView(R.id.digital_direct_tdma)
    ItemView digitalDirectTdma;
    @Nullable
    @BindView(R.id.digital_direct_select_receive_group)
    ItemView digitalDirectSelectReceiveGroup;
    @Nullable
    @BindView(R.id.digital_direct_select_contact)
    ItemView digitalDirectSelectContact;
    @Nullable
    @BindView(R.id.digital_direct_time_slot)
    ItemView digitalDirectTimeSlot;
    @Nullable
    @BindView(R.id.digital_direct_transmit_permission)
    ItemView digitalDirectTransmitPermission;

    // Digital relay channel
    @Nullable
    @BindView(R.id.digital_relay_receive_channel_number)
    ItemView digitalRelayReceiveChannelNumber;
    /**
     * The relay form keeps receive and transmit frequencies separately, while the direct form
     * shows only the receive frequency.
     */
    @Nullable
    @BindView(R.id.digital_relay_transmit_channel_number)
    ItemView digitalRelayTransmitChannelNumber;
    @Nullable
    @BindView(R.id.digital_relay_channel_color_code)
    ItemView digitalRelayChannelColorCode;
    @Nullable
    @BindView(R.id.digital_relay_slot_time)
    ItemView digitalRelaySlotTime;
    @Nullable
    @BindView(R.id.digital_relay_transmit_permission)
    ItemView digitalRelayTransmitPermission;
    @Nullable
    @BindView(R.id.digital_relay_select_contact)
    ItemView digitalRelaySelectContact;
    @Nullable
    @BindView(R.id.digital_relay_select_receive_group)
    ItemView digitalRelaySelectReceiveGroup;

    // Simu Direct channel
    @Nullable
    @BindView(R.id.simu_direct_channel_number)
    ItemView simuDirectChannelNumber;
    /**
     * The simu forms show sub codes and bandwidth in place of the digital color code, time slot
     * and contact items.
     */
    @Nullable
    @BindView(R.id.simu_direct_receive_sub)
    ItemView simuDirectReceiveSub;
    @Nullable
    @BindView(R.id.simu_direct_transmit_sub)
    ItemView simuDirectTransmitSub;
    @Nullable
    @BindView(R.id.simu_direct_transmit_permission)
    ItemView simuDirectTransmitPermission;
    @Nullable
    @BindView(R.id.simu_direct_narrow_band)
    ItemView simuDirectNarrowBand;

    // Simu Relay channel
    @Nullable
    @BindView(R.id.simu_relay_receive_channel_number)
    ItemView simuRelayReceiveChannelNumber;
    /**
     * Mirrors the simu direct group but adds a separate transmit frequency.
     */
    @Nullable
    @BindView(R.id.simu_relay_transmit_channel_number)
    ItemView simuRelayTransmitChannelNumber;
    @Nullable
    @BindView(R.id.simu_relay_receive_sub)
    ItemView simuRelayReceiveSub;
    @Nullable
    @BindView(R.id.simu_relay_transmit_sub)
    ItemView simuRelayTransmitSub;
    @Nullable
    @BindView(R.id.simu_relay_transmit_permission)
    ItemView simuRelayTransmitPermission;
    @Nullable
    @BindView(R.id.simu_relay_narrow_band)
    ItemView simuRelayNarrowBand;

    // Public Net channel
    @Nullable
    @BindView(R.id.public_net_chat_group)
    ItemView publicNetChatGroup;
    /**
     * bindChannelLayout writes no values into these two items; they only react to clicks in
     * onPublicNetLayoutClick.
     */
    @Nullable
    @BindView(R.id.public_net_open_voice_device)
    ItemView publicNetOpenVoiceDevice;

    @Override
    protected ChannelEditPresenter createPresenter() {
        // Delegates to the protected createChannelPresenter, which a subclass can override to
        // build its presenter differently.
        return createChannelPresenter();
    }

    protected ChannelEditPresenter createChannelPresenter() {
        // getArguments must be non-null here, so the fragment has to be created with arguments, as
        // newInstance does.
        Channel editChannel = getArguments().getParcelable("arg_channel");
        return new ChannelEditPresenter(editChannel);
    }

    @Override
    public void showLoading() {
        // The activity's tip dialog is shown while the presenter saves and hidden again through
        // hideLoading.
        getBaseActivity().showTipDiaog();
    }

    @Override
    public void hideLoading() {
        getBaseActivity().hideTipDialog();
    }

    @Override
    public void onChannelSaved(Channel channel) {
        // A successful save returns the saved channel to the target fragment and leaves the
        // screen.
        returnChannel(channel);
    }

    @Override
    public void onSaveFailed() {
        // Offers to retry after a failed save. Retry calls save again. Cancel reports
        // RESULT_CANCELED to the target fragment and leaves.
        new MessageDialogBuilder(getContext())
                .setTitle(getString(R.string.setting_failed_is_retry))
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> cancelResult())
                .setPositiveButton(R.string.retry, (dialog, which) -> presenter.save())
                .show();
    }

    @Override
    public void onChannelUnchanged() {
        // Calls the base popBackStack directly, because this class's own popBackStack override
        // would start another save instead of leaving.
        super.popBackStack();
    }

    @Override
    public void showFrequencyError() {
        // Re-edit only closes the dialog and keeps the screen; give up leaves through
        // onChannelUnchanged without saving and without sending a result to the target fragment.
        new MessageDialogBuilder(getContext())
                .setTitle(R.string.tips)
                .setMessage(getString(R.string.not_set_channel_number_is_give_up))
                .setNegativeButton(R.string.re_edit, null)
                .setPositiveButton(R.string.give_up_save, (dialog, which) -> onChannelUnchanged())
                .show();
    }

    /**
     * 返回一个ChannelEditFragment
     * @param channel 需要配置的信道实体
     * @return ChannelEditFragment
     */
    public static BaseFragment newInstance(Channel channel) {
        ChannelEditFragment fragment = new ChannelEditFragment();
        Bundle bundle = new Bundle();
        // The same key is read by createChannelPresenter and initBundle and is reused by
        // returnChannel for the result.
        bundle.putParcelable("arg_channel", channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_channel_edit;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // With no channel argument, channelType stays NONE and configId stays null, so the form
        // opens in its empty state.
        Channel channel = bundle.getParcelable("arg_channel");
        if (channel != null) {
            channelType = channel.getType();
            configId = channel.getConfigId();
        }
    }

    @Override
    protected void initWidget(View root) {
        DensityUtil.adaptTitleBar(mTitleBar);

        // The back arrow goes through the overridden popBackStack, so tapping it starts a save
        // rather than leaving at once.
        mIbLeft.setOnClickListener((v) -> popBackStack());
        mTvTitle.setText(R.string.channel_edit_title);

        mIbRight.setVisibility(View.VISIBLE);
        mIbRight.setImageResource(R.drawable.icon_update_info);
        mIbRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help page opened in WebActivity is chosen by the language check; both
                // branches launch the same activity with different pages.
                if (Preconditions.isChinese()) {
                    WebActivity.launch(getContext(), "https://help.example/resources/channel_helper.html");
                } else {
                    WebActivity.launch(getContext(), "https://help.example/resources/channel_helper_en.html");
                }
            }
        });

        // emptyLayoutId is a static field, so it has to be set before LoadingHelper.create for
        // this helper's empty state to use the channel edit layout, and the value stays set
        // afterwards.
        LoadingHelper.emptyLayoutId = R.layout.channel_edit_empty_layout;
        scrollView = new ScrollView(getContext());
        // The helper wraps scrollView; its state view, not the scroll view itself, is what gets
        // added to the container.
        loadingHelper = LoadingHelper.create(scrollView, null);
        LoadingStateView loadingStateView = loadingHelper.getStateView();
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // In a LinearLayout, a size of 0 with weight 1 gives this view all the space the other
        // children leave along the layout's axis.
        linearLayoutParams.height = 0;
        linearLayoutParams.weight = 1;
        // Index childCount - 1 inserts the state view just before the container's last child,
        // keeping that child after it.
        mLlContainer.addView(loadingStateView, mLlContainer.getChildCount() - 1, linearLayoutParams);

        // The first bind uses the channelType that initBundle cached, so a channel with a type
        // opens straight on its form.
        bindChannelLayout(channelType);
        // Registration lets the two onEventMainThread methods receive ReceiveGroupEvent and
        // DeviceContactEvent; it lasts until onDestroy, so events posted while another fragment is
        // on top still reach this one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initWidget so the bus stops holding a reference to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("DefaultLocale")
    private void bindChannelLayout(int channelType) {
        // The layout follows the method's parameter, not the presenter's type, so callers may
        // update the presenter before or after this call.
        View contentView = mInflater.inflate(getLayoutForType(channelType), null);
        // A ScrollView accepts a single direct child, so the previous form must be removed before
        // the new one is added.
        if (scrollView.getChildCount() == 0) {
            scrollView.addView(contentView);
        } else {
            scrollView.removeAllViews();
            scrollView.addView(contentView);
        }

        // Rebinding after the swap points the type fields at the new views, sets fields for absent
        // views to null and attaches the @OnClick listeners to the views that now exist.
        ButterKnife.bind(this, mRootView);

        // The presenter's channel already carries the edits made so far, so switching type keeps
        // any shared values, such as the name.
        Channel channel = presenter.getEditingChannel();
        // With NONE the empty state replaces the form and the clear button is hidden, since there
        // is nothing to clear.
        if (channelType == Channel.NONE) {
            loadingHelper.showEmpty();
            mBtnClear.setVisibility(View.GONE);
            mItemChannelType.setValueText(DensityUtil.getString(R.string.channel_edit_please_choose_type));
            mItemChannelName.setValueText(DensityUtil.getString(R.string.channel_edit_please_edit_name));
        } else {
            loadingHelper.showContent();
            mBtnClear.setVisibility(View.VISIBLE);
            mItemChannelType.setValueText(ChannelFormatter.getWorkModeName(channelType));
            // An empty or null name shows the prompt text instead of a blank value.
            if (TextUtils.isEmpty(channel.getName())) {
                mItemChannelName.setValueText(DensityUtil.getString(R.string.channel_edit_please_edit_name));
            } else {
                mItemChannelName.setValueText(channel.getName());
            }
        }

        // Read for every type but used only by the digital cases; the presenter's channel must be
        // non-null here even when the type is NONE.
        int callType = channel.getCallType();
        List<Integer> rxGroupIds = channel.getRxId();

        // Fills only the views belonging to the current type; PUBLIC_NET and NONE fall through to
        // default and get no values.
        switch (channelType) {
            case Channel.DIGITAL_DIRECT:
                if (digitalDirectChannelNumber != null) {
                    digitalDirectChannelNumber.setValueText(ChannelFormatter.formatFrequency(channel.getRxFreq()));
                }
                if (digitalDirectChannelColorCode != null) {
                    digitalDirectChannelColorCode.setValueText(String.valueOf(channel.getColorCode()));
                }
                if (digitalDirectTdma != null) {
                    // The stored boolean is shown with the same two labels that showTdmaDialog
                    // offers, started for true and closed for false.
                    digitalDirectTdma.setValueText(channel.getTdmaMode() ? getString(R.string.started) : getString(R.string.closed));
                }
                if (digitalDirectTransmitPermission != null) {
                    digitalDirectTransmitPermission.setValueText(ChannelFormatter.getLockOutName(channel.getSendPerm()));
                }

                if (digitalDirectSelectContact != null) {
                    // For CALL_ALL the all-call label is shown whatever call user name is stored;
                    // otherwise the stored name is shown as is.
                    if (callType == Channel.CALL_ALL) {
                        digitalDirectSelectContact.setValueText(getString(R.string.all_call));
                    } else {
                        digitalDirectSelectContact.setValueText(channel.getCallUserName());
                    }
                }

                if (digitalDirectSelectReceiveGroup != null) {
                    // A null or empty receive id list means no group call reception, so the fixed
                    // label is shown instead of the stored group name.
                    if (rxGroupIds != null && !rxGroupIds.isEmpty()) {
                        digitalDirectSelectReceiveGroup.setValueText(channel.getRxGroupName());
                    } else {
                        digitalDirectSelectReceiveGroup.setValueText(getString(R.string.not_receive_group_call));
                    }
                }

                if (digitalDirectTimeSlot != null) {
                    // The time slot item can only be changed while TDMA is on; when it is off the
                    // item is disabled and drawn at half opacity, the same rule showTdmaDialog
                    // applies when TDMA is changed.
                    digitalDirectTimeSlot.setEnabled(channel.getTdmaMode());
                    digitalDirectTimeSlot.setAlpha(channel.getTdmaMode() ? 1.0f : 0.5f);
                    digitalDirectTimeSlot.setValueText(ChannelFormatter.getTimeSlotName(channel.getTimeSlot()));
                }
                break;
            case Channel.DIGITAL_RELAY:
                if (digitalRelayReceiveChannelNumber != null) {
                    digitalRelayReceiveChannelNumber.setValueText(ChannelFormatter.formatFrequency(channel.getRxFreq()));
                }
                if (digitalRelayTransmitChannelNumber != null) {
                    digitalRelayTransmitChannelNumber.setValueText(ChannelFormatter.formatFrequency(channel.getTxFreq()));
                }
                if (digitalRelayChannelColorCode != null) {
                    digitalRelayChannelColorCode.setValueText(String.valueOf(channel.getColorCode()));
                }
                if (digitalRelayTransmitPermission != null) {
                    digitalRelayTransmitPermission.setValueText(ChannelFormatter.getLockOutName(channel.getSendPerm()));
                }
                // The relay layout has no TDMA item, and its time slot is neither disabled nor
                // dimmed here.
                if (digitalRelaySlotTime != null) {
                    digitalRelaySlotTime.setValueText(ChannelFormatter.getTimeSlotName(channel.getTimeSlot()));
                }

                if (digitalRelaySelectContact != null) {
                    if (callType == Channel.CALL_ALL) {
                        digitalRelaySelectContact.setValueText(getString(R.string.all_call));
                    } else {
                        digitalRelaySelectContact.setValueText(channel.getCallUserName());
                    }
                }

                if (digitalRelaySelectReceiveGroup != null) {
                    if (rxGroupIds != null && !rxGroupIds.isEmpty()) {
                        digitalRelaySelectReceiveGroup.setValueText(channel.getRxGroupName());
                    } else {
                        digitalRelaySelectReceiveGroup.setValueText(getString(R.string.not_receive_group_call));
                    }
                }
                break;
            case Channel.SIMU_DIRECT:
                if (simuDirectChannelNumber != null) {
                    simuDirectChannelNumber.setValueText(ChannelFormatter.formatFrequency(channel.getRxFreq()));
                }
                if (simuDirectReceiveSub != null) {
                    // getCodeName takes the sub code type and code together; the same pair is what
                    // showReceiveSubCodeDialog writes back.
                    simuDirectReceiveSub.setValueText(ChannelFormatter.getCodeName(channel.getRxCssType(), channel.getRxCssCode()));
                }
                if (simuDirectTransmitSub != null) {
                    simuDirectTransmitSub.setValueText(ChannelFormatter.getCodeName(channel.getTxCssType(), channel.getTxCssCode()));
                }
                if (simuDirectNarrowBand != null) {
                    simuDirectNarrowBand.setValueText(ChannelFormatter.getBandwidthName(channel.getWideNarrow()));
                }
                if (simuDirectTransmitPermission != null) {
                    simuDirectTransmitPermission.setValueText(ChannelFormatter.getLockOutName(channel.getSendPerm()));
                }
                break;
            case Channel.SIMU_RELAY:
                if (simuRelayReceiveChannelNumber != null) {
                    simuRelayReceiveChannelNumber.setValueText(ChannelFormatter.formatFrequency(channel.getRxFreq()));
                }
                if (simuRelayTransmitChannelNumber != null) {
                    simuRelayTransmitChannelNumber.setValueText(ChannelFormatter.formatFrequency(channel.getTxFreq()));
                }
                if (simuRelayReceiveSub != null) {
                    simuRelayReceiveSub.setValueText(ChannelFormatter.getCodeName(channel.getRxCssType(), channel.getRxCssCode()));
                }
                if (simuRelayTransmitSub != null) {
                    simuRelayTransmitSub.setValueText(ChannelFormatter.getCodeName(channel.getTxCssType(), channel.getTxCssCode()));
                }
                if (simuRelayNarrowBand != null) {
                    simuRelayNarrowBand.setValueText(ChannelFormatter.getBandwidthName(channel.getWideNarrow()));
                }
                if (simuRelayTransmitPermission != null) {
                    simuRelayTransmitPermission.setValueText(ChannelFormatter.getLockOutName(channel.getSendPerm()));
                }
                break;
            default:
                break;
        }
    }

    // Digital Direct Layout clicked
    @Optional
    @OnClick({R.id.digital_direct_channel_number, R.id.digital_direct_channel_color_code,
            R.id.digital_direct_tdma, R.id.digital_direct_time_slot,
            R.id.digital_direct_transmit_permission, R.id.digital_direct_select_contact,
            R.id.digital_direct_select_receive_group})
    public void onDigitalDirectLayoutClick(View view) {
        // @Optional lets ButterKnife bind even though most of these ids are absent from the
        // current layout; each handler maps the clicked item's id to the dialog that edits it.
        switch (view.getId()) {
            case R.id.digital_direct_channel_number:
                // The direct form's single frequency uses the receive frequency dialog, so it is
                // stored as the receive frequency.
                showDigitalReceiveFreqDialog();
                break;
            case R.id.digital_direct_channel_color_code:
                showColorCodeDialog();
                break;
            case R.id.digital_direct_tdma:
                showTdmaDialog();
                break;
            case R.id.digital_direct_time_slot:
                showTimeSlotDialog();
                break;
            case R.id.digital_direct_transmit_permission:
                showTransmitPermissionDialog();
                break;
            case R.id.digital_direct_select_contact:
                showContactSelector();
                break;
            case R.id.digital_direct_select_receive_group:
                showReceiveGroupSelector();
                break;
        }
    }

    // Digital Relay Layout clicked
    @Optional
    @OnClick({R.id.digital_relay_receive_channel_number, R.id.digital_relay_transmit_channel_number,
            R.id.digital_relay_channel_color_code, R.id.digital_relay_transmit_permission,
            R.id.digital_relay_slot_time, R.id.digital_relay_select_contact,
            R.id.digital_relay_select_receive_group})
    public void onDigitalRelayLayoutClick(View view) {
        switch (view.getId()) {
            case R.id.digital_relay_receive_channel_number:
                // The relay form reuses the same dialogs as the direct form, plus a separate
                // transmit frequency dialog.
                showDigitalReceiveFreqDialog();
                break;
            case R.id.digital_relay_transmit_channel_number:
                showDigitalTransmitFreqDialog();
                break;
            case R.id.digital_relay_channel_color_code:
                showColorCodeDialog();
                break;
            case R.id.digital_relay_transmit_permission:
                showTransmitPermissionDialog();
                break;
            case R.id.digital_relay_slot_time:
                showTimeSlotDialog();
                break;
            case R.id.digital_relay_select_contact:
                showContactSelector();
                break;
            case R.id.digital_relay_select_receive_group:
                showReceiveGroupSelector();
                break;
        }
    }

    // Simu Direct Layout clicked
    @Optional
    @OnClick({R.id.simu_direct_channel_number, R.id.simu_direct_receive_sub,
            R.id.simu_direct_transmit_sub, R.id.simu_direct_transmit_permission,
            R.id.simu_direct_narrow_band})
    public void onSimuDirectLayoutClick(View view) {
        switch (view.getId()) {
            case R.id.simu_direct_channel_number:
                // The analog dialogs serve both simu forms; each confirm listener updates
                // whichever of the two forms' views is bound.
                showSimuReceiveFreqDialog();
                break;
            case R.id.simu_direct_receive_sub:
                showReceiveSubCodeDialog();
                break;
            case R.id.simu_direct_transmit_sub:
                showTransmitSubCodeDialog();
                break;
            case R.id.simu_direct_transmit_permission:
                showTransmitPermissionDialog();
                break;
            case R.id.simu_direct_narrow_band:
                showNarrowBandDialog();
                break;
        }
    }

    // Simu Relay Layout clicked
    @Optional
    @OnClick({R.id.simu_relay_receive_channel_number, R.id.simu_relay_transmit_channel_number,
            R.id.simu_relay_receive_sub, R.id.simu_relay_transmit_sub,
            R.id.simu_relay_transmit_permission, R.id.simu_relay_narrow_band})
    public void onSimuRelayLayoutClick(View view) {
        switch (view.getId()) {
            case R.id.simu_relay_receive_channel_number:
                // Same dispatch as the simu direct handler, plus the transmit frequency item only
                // the relay form has.
                showSimuReceiveFreqDialog();
                break;
            case R.id.simu_relay_transmit_channel_number:
                showSimuTransmitFreqDialog();
                break;
            case R.id.simu_relay_receive_sub:
                showReceiveSubCodeDialog();
                break;
            case R.id.simu_relay_transmit_sub:
                showTransmitSubCodeDialog();
                break;
            case R.id.simu_relay_transmit_permission:
                showTransmitPermissionDialog();
                break;
            case R.id.simu_relay_narrow_band:
                showNarrowBandDialog();
        }
    }

    // Public Net Layout Clicked
    @Optional
    @OnClick({R.id.public_net_chat_group, R.id.public_net_open_voice_device})
    public void onPublicNetLayoutClick(View view) {
        switch (view.getId()) {
            case R.id.public_net_chat_group:
                // The group choice is made on SwitchCurrentGroupFragment; nothing here waits for a
                // result from it.
                startFragment(SwitchCurrentGroupFragment.newInstance());
                break;
            case R.id.public_net_open_voice_device:
                // Only flips the item's switch on screen; this handler makes no presenter call.
                publicNetOpenVoiceDevice.getSwitch().toggle();
                break;
        }
    }

    // Clear button, channel name and channel type clicked
    @OnClick({R.id.btn_clear, R.id.item_channel_name, R.id.item_channel_type})
    public void onFragmentClick(View view) {
        // These three items exist in the fragment's own layout, so this handler needs no
        // @Optional.
        switch (view.getId()) {
            case R.id.btn_clear:
                showClearConfirm();
                break;
            case R.id.item_channel_name:
                showNameDialog();
                break;
            case R.id.item_channel_type:
                showChannelTypeDialog();
                break;
        }
    }

    // Clear channel info from view
    private void showClearConfirm() {
        new MessageDialogBuilder(getContext())
                .setTitle(getString(R.string.clear_content))
                .setMessage(getString(R.string.will_clear_all_channel_info_is_sure))
                .setNegativeButton(getString(R.string.common_cancel), null)
                .setPositiveButton(getString(R.string.common_ok), (dialog, which) -> {
                    // The channel is reset to NONE, which shows the empty state and hides the
                    // clear button before the presenter's type is updated on the following line.
                    channelType = Channel.NONE;
                    bindChannelLayout(channelType);
                    presenter.setType(channelType);
                })
                .show();
    }

    /**
     * 设置接收频率(模拟信道)
     */
    private void showSimuReceiveFreqDialog() {
        // Uses the analog frequency dialog and its range text; the digital dialogs below use their
        // own.
        new AnalogFreqDialog(getContext())
                .setTitle(getString(R.string.receive_freq))
                .setRangeText(DensityUtil.getString(R.string.dialog_analog_range_text))
                .setOnConfirmListener((dialog, freq) -> {
                    // The presenter and formatFrequency take the dialog value times 100. A confirmed
                    // value of 4625 is stored as 462500.
                    presenter.setRxFreq(freq * 100);
                    // The label is formatted from the same scaled value that was stored, so the
                    // screen matches the presenter.
                    String freqStr = ChannelFormatter.formatFrequency(freq * 100);
                    // Both simu receive items are written because the dialog serves either form;
                    // only the bound one is non-null.
                    if (simuDirectChannelNumber != null) {
                        simuDirectChannelNumber.setValueText(freqStr);
                    }
                    if (simuRelayReceiveChannelNumber != null) {
                        simuRelayReceiveChannelNumber.setValueText(freqStr);
                    }
                })
                .show();
    }

    /**
     * 设置发射频率(模拟信道)
     */
    private void showSimuTransmitFreqDialog() {
        new AnalogFreqDialog(getContext())
                .setTitle(getString(R.string.transmit_freq))
                .setRangeText(DensityUtil.getString(R.string.dialog_analog_range_text))
                .setOnConfirmListener((dialog, freq) -> {
                    // Same times-100 scaling as the receive dialog; only the relay form has a
                    // transmit frequency item.
                    presenter.setTxFreq(freq * 100);
                    String freqStr = ChannelFormatter.formatFrequency(freq * 100);
                    if (simuRelayTransmitChannelNumber != null) {
                        simuRelayTransmitChannelNumber.setValueText(freqStr);
                    }
                })
                .show();
    }

    /**
     * 设置接收频率(数字信道)
     */
    private void showDigitalReceiveFreqDialog() {
        new DigitalFreqDialog(getContext())
                .setTitle(getString(R.string.receive_freq))
                .setRangeText(DensityUtil.getString(R.string.dialog_digital_range_text))
                .setOnConfirmListener((dialog, freq) -> {
                    // The digital dialog's confirmed value is scaled by 100 the same way as the
                    // analog ones before it is stored and formatted.
                    presenter.setRxFreq(freq * 100);
                    String freqStr = ChannelFormatter.formatFrequency(freq * 100);
                    if (digitalDirectChannelNumber != null) {
                        digitalDirectChannelNumber.setValueText(freqStr);
                    }
                    if (digitalRelayReceiveChannelNumber != null) {
                        digitalRelayReceiveChannelNumber.setValueText(freqStr);
                    }
                })
                .show();
    }

    /**
     * 设置发射频率(数字信道)
     */
    private void showDigitalTransmitFreqDialog() {
        new DigitalFreqDialog(getContext())
                .setTitle(getString(R.string.transmit_freq))
                .setRangeText(DensityUtil.getString(R.string.dialog_digital_range_text))
                .setOnConfirmListener((dialog, freq) -> {
                    // The transmit frequency exists only on the digital relay form, so only that
                    // item is updated.
                    presenter.setTxFreq(freq * 100);
                    String freqStr = ChannelFormatter.formatFrequency(freq * 100);
                    if (digitalRelayTransmitChannelNumber != null) {
                        digitalRelayTransmitChannelNumber.setValueText(freqStr);
                    }
                })
                .show();
    }

    /**
     * 设置窄/宽带模式(模拟信道)
     */
    private void showNarrowBandDialog() {
        // Position 0 is narrow band and 1 broadband, stored as position + 1; a stored value of 2
        // preselects index 1, broadband, and picking narrow band stores 1.
        String[] options = {getString(R.string.narrow_band_mode), getString(R.string.broadband_mode)};
        new ChoiceDialogBuilder(getContext())
                .setCheckedIndex(presenter.getEditingChannel().getWideNarrow() - 1)
                .setItems(options, (dialog, pos) -> {
                    presenter.setWideNarrow(pos + 1);
                    if (simuDirectNarrowBand != null) {
                        simuDirectNarrowBand.setValueText(options[pos]);
                    }
                    if (simuRelayNarrowBand != null) {
                        simuRelayNarrowBand.setValueText(options[pos]);
                    }
                })
                .show();
    }

    /**
     * 设置时隙(数字信道)
     */
    private void showTimeSlotDialog() {
        // The stored time slot is used as the list position directly: 0 selects the first entry
        // and 1 the second, and the chosen position is stored unchanged.
        String[] timeSlots = {getString(R.string.time_slots_1), getString(R.string.time_slots_2)};
        new ChoiceDialogBuilder(getContext())
                .setCheckedIndex(presenter.getEditingChannel().getTimeSlot())
                .setItems(timeSlots, (dialog, which) -> {
                    presenter.setTimeSlot(which);
                    if (digitalRelaySlotTime != null) {
                        digitalRelaySlotTime.setValueText(timeSlots[which]);
                    }
                    if (digitalDirectTimeSlot != null) {
                        digitalDirectTimeSlot.setValueText(timeSlots[which]);
                    }
                })
                .show();
    }

    /**
     * 设置TDMA模式(数字信道)
     */
    private void showTdmaDialog() {
        // Index 0 means on and 1 off, so a stored true preselects index 0, and choosing index 0
        // stores true.
        String[] options = {getString(R.string.started), getString(R.string.closed)};
        new ChoiceDialogBuilder(getContext())
                .setCheckedIndex(presenter.getEditingChannel().getTdmaMode() ? 0 : 1)
                .setItems(options, (dialog, index) -> {
                    presenter.setTdmaMode(index == 0);
                    if (digitalDirectTdma != null) {
                        digitalDirectTdma.setValueText(options[index]);
                    }
                    // Turning TDMA off disables and dims the direct time slot item at once,
                    // matching what bindChannelLayout does on the next rebind.
                    if (digitalDirectTimeSlot != null) {
                        digitalDirectTimeSlot.setEnabled(index == 0);
                        digitalDirectTimeSlot.setAlpha(index == 0 ? 1.0f : 0.5f);
                    }
                })
                .show();
    }

    /**
     * 设置色彩码(数字信道)
     */
    private void showColorCodeDialog() {
        // Codes 0 to 15 are listed in order, so a wheel position equals its code: picking "7"
        // gives position 7 and stores 7; the second selection argument is 0 because there is one
        // wheel of items.
        final String[] colorCodes = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"};
        new PickerDialogBuilder(getContext())
                .setTitle(getString(R.string.color_code))
                .setSelection(presenter.getEditingChannel().getColorCode(), 0)
                .setItems(colorCodes)
                .setNegativeButton(getString(R.string.common_cancel), null)
                .setPositiveButton(getString(R.string.common_ok), (dialog, wheel1, item1, wheel2, item2) -> {
                    presenter.setColorCode(wheel1);
                    if (digitalDirectChannelColorCode != null) {
                        digitalDirectChannelColorCode.setValueText(colorCodes[wheel1]);
                    }
                    if (digitalRelayChannelColorCode != null) {
                        digitalRelayChannelColorCode.setValueText(colorCodes[wheel1]);
                    }
                })
                .show();
    }

    /**
     * 设置发射权限
     */
    private void showTransmitPermissionDialog() {
        // The resource array's order must match the position mapping below: allow first, busy
        // lockout second, color code lockout third.
        String[] sendPerms = DensityUtil.getStringArray(R.array.launch_permission);
        // Map the stored permission value to its list position
        int selected = 0;
        // A stored value outside the three known constants leaves the preselection at position 0.
        switch (presenter.getEditingChannel().sendPerm) {
            case Channel.ALLOW_LAUNCH:
                selected = 0;
                break;
            case Channel.FORBIDDEN_BUSY:
                selected = 1;
                break;
            case Channel.FORBIDDEN_COLOR_CODE:
                selected = 2;
                break;
        }

        new ChoiceDialogBuilder(getContext())
                .setCheckedIndex(selected)
                .setItems(sendPerms, (dialog, which) -> {
                    // Positions outside 0 to 2 fall back to ALLOW_LAUNCH, the same default the
                    // forward mapping uses.
                    int perm = Channel.ALLOW_LAUNCH;
                    switch (which) {
                        case 0:
                            perm = Channel.ALLOW_LAUNCH;
                            break;
                        case 1:
                            perm = Channel.FORBIDDEN_BUSY;
                            break;
                        case 2:
                            perm = Channel.FORBIDDEN_COLOR_CODE;
                            break;
                    }
                    presenter.setSendPerm(perm);

                    // The permission item exists in all four forms, so each is updated when bound;
                    // the label is made from the stored constant, not the list text.
                    if (digitalDirectTransmitPermission != null) {
                        digitalDirectTransmitPermission.setValueText(ChannelFormatter.getLockOutName(perm));
                    }
                    if (digitalRelayTransmitPermission != null) {
                        digitalRelayTransmitPermission.setValueText(ChannelFormatter.getLockOutName(perm));
                    }
                    if (simuDirectTransmitPermission != null) {
                        simuDirectTransmitPermission.setValueText(ChannelFormatter.getLockOutName(perm));
                    }
                    if (simuRelayTransmitPermission != null) {
                        simuRelayTransmitPermission.setValueText(ChannelFormatter.getLockOutName(perm));
                    }
                })
                .show();
    }

    /**
     * 切换信道类型
     */
    private void showChannelTypeDialog() {
        // Type t preselects position t - 1, the inverse of the which + 1 mapping below.
        new ChoiceDialogBuilder(getContext())
                .setCheckedIndex(channelType - 1)
                .setItems(channelTypes, (dialog, which) -> {
                    // Picking position 2 sets type 3; the presenter gets the new type before
                    // bindChannelLayout inflates that type's form from the presenter's channel.
                    channelType = which + 1;
                    presenter.setType(channelType);
                    bindChannelLayout(channelType);
                })
                .show();
    }

    /**
     * 设置信道名称
     */
    private void showNameDialog() {
        EditTextDialogBuilder dialog = new EditTextDialogBuilder(getContext());
        // Not cancelable and not closed by an outside touch, so only the two buttons end the
        // dialog.
        dialog.setTitle(getString(R.string.modify_name))
                .setDefaultText(presenter.getEditingChannel().getName())
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setInputFilters(new InputFilter[]{new LengthLimitInputFilter(
                        16,
                        LengthLimitInputFilter.GB2312_CHARSET,
                        new LengthLimitInputFilter.InputLimitListener() {
                            @Override
                            public void onLimitReached() {
                                dialog.getEditText().setError(DensityUtil.getString(R.string.dialog_number_limit_error_text), null);
                            }
                            @Override
                            public void onInvalidChar() {
                                dialog.getEditText().setError(getString(R.string.dialog_char_invalid_error_text));
                            }
                        })})
                .setNegativeButton(getString(R.string.common_cancel), (dialog1, which) -> dialog1.dismiss())
                .setPositiveButton(getString(R.string.common_ok), (dialog1, which) -> {
                    // The text is trimmed, and only a non-empty result closes the dialog and is
                    // stored; an empty one shows a toast and keeps the dialog open.
                    String text = dialog.getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        dialog1.dismiss();
                        mItemChannelName.setValueText(text);
                        presenter.setName(text);
                    } else {
                        DensityUtil.showToast(R.string.config_name_empty);
                    }
                })
                .show();
    }

    /**
     * Returns the sub code type labels paired with one code list per type; first-wheel position i
     * stands for sub code type i + 1 in both sub code dialogs.
     */
    public Pair<String[], String[][]> getSubCodeOptions() {
        DeviceState state = DeviceStateHolder.getInstance().getDeviceState();
        String[] subTypes;
        String[][] subCodes;
        // Devices up to this MCU version only offer the basic sub code types
        if (state != null && state.getVersionMCU() <= 655361) {
            subTypes = DensityUtil.getStringArray(R.array.sub_code_type);
            subCodes = new String[][]{
                    AppConstants.ANALOG_TONES,
                    AppConstants.DIGITAL_TONES_NORMAL,
                    AppConstants.DIGITAL_TONES_INVERSION
            };
        } else {
            subTypes = DensityUtil.getStringArray(R.array.sub_code_extend_type);
            // The extended set adds a fourth code list, ANALOG_TONES_EXTEND, after the three basic
            // lists.
            subCodes = new String[][]{
                    AppConstants.ANALOG_TONES,
                    AppConstants.DIGITAL_TONES_NORMAL,
                    AppConstants.DIGITAL_TONES_INVERSION,
                    AppConstants.ANALOG_TONES_EXTEND
            };
        }
        return new Pair<>(subTypes, subCodes);
    }

    /**
     * 设置接收亚音(模拟信道)
     */
    public void showReceiveSubCodeDialog() {
        Pair<String[], String[][]> pairs = getSubCodeOptions();

        // A stored type below 1 gives a negative position and falls back to position 1, the second
        // type list.
        int typeIndex = presenter.getEditingChannel().rxCssType - 1;
        if (typeIndex < 0) typeIndex = 1;
        int subCodeIndex = presenter.getEditingChannel().rxCssCode;
        // Extended analog codes are stored one higher than their wheel position, so 1 is
        // subtracted, clamped at 0; a stored 5 preselects position 4.
        if (presenter.getEditingChannel().rxCssType == Channel.CSS_TYPE_ANALOG_EXTEND) {
            subCodeIndex = subCodeIndex - 1 < 0 ? 0 : subCodeIndex - 1;
        }
        new PickerDialogBuilder(getContext())
                .setTitle(getString(R.string.receive_sub_code))
                .setSelection(typeIndex, subCodeIndex)
                .setItems(pairs.first)
                .setSubItems(pairs.second)
                .setNegativeButton(getString(R.string.common_cancel), null)
                .setPositiveButton(getString(R.string.common_ok), (dialog, wheel1, item1, wheel2, item2) -> {
                    // Position 0 on the second wheel stores CSS_TYPE_NONE with code 0 whatever
                    // type is chosen on the first wheel.
                    int type = wheel1 + 1;
                    if (wheel2 == 0) type = Channel.CSS_TYPE_NONE;
                    // Reverses the shift in the preselection: picking position 4 of the extended
                    // list stores code 5, which shows at position 4 again next time.
                    if (type == Channel.CSS_TYPE_ANALOG_EXTEND) wheel2 += 1;
                    presenter.setRxCss(type, wheel2);
                    if (simuDirectReceiveSub != null) {
                        simuDirectReceiveSub.setValueText(ChannelFormatter.getCodeName(type, wheel2));
                    }
                    if (simuRelayReceiveSub != null) {
                        simuRelayReceiveSub.setValueText(ChannelFormatter.getCodeName(type, wheel2));
                    }
                })
                .show();
    }

    /**
     * 设置发射亚音(模拟信道)
     */
    public void showTransmitSubCodeDialog() {
        Pair<String[], String[][]> pairs = getSubCodeOptions();

        // Same type fallback and extended-code shift as the receive dialog, applied to the
        // transmit fields.
        int typeIndex = presenter.getEditingChannel().txCssType - 1;
        if (typeIndex < 0) typeIndex = 1;
        int subCodeIndex = presenter.getEditingChannel().txCssCode;
        if (presenter.getEditingChannel().txCssType == Channel.CSS_TYPE_ANALOG_EXTEND) {
            subCodeIndex = subCodeIndex - 1 < 0 ? 0 : subCodeIndex - 1;
        }
        new PickerDialogBuilder(getContext())
                .setTitle(getString(R.string.transmit_sub_code))
                .setSelection(typeIndex, subCodeIndex)
                .setItems(pairs.first)
                .setSubItems(pairs.second)
                .setNegativeButton(getString(R.string.common_cancel), null)
                .setPositiveButton(getString(R.string.common_ok), (dialog, wheel1, item1, wheel2, item2) -> {
                    // Same position-to-type mapping as the receive dialog; the result goes to
                    // setTxCss and the transmit sub items.
                    int type = wheel1 + 1;
                    if (wheel2 == 0) type = Channel.CSS_TYPE_NONE;
                    if (type == Channel.CSS_TYPE_ANALOG_EXTEND) wheel2 += 1;
                    presenter.setTxCss(type, wheel2);
                    if (simuDirectTransmitSub != null) {
                        simuDirectTransmitSub.setValueText(ChannelFormatter.getCodeName(type, wheel2));
                    }
                    if (simuRelayTransmitSub != null) {
                        simuRelayTransmitSub.setValueText(ChannelFormatter.getCodeName(type, wheel2));
                    }
                })
                .show();
    }

    /**
     * 设置接收组
     */
    private void showReceiveGroupSelector() {
        // Items and messages are parallel arrays: each option's title is paired with the
        // explanation at the same position.
        String[] items = {getString(R.string.not_receive_group_call), getString(R.string.select_from_receive_group_list)};
        String[] messages = {getString(R.string.just_receive_single_and_full_call), getString(R.string.select_group_call_contact_list)};
        new ChoiceDialogBuilder(getContext())
                .setItems(items, messages, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            // Clearing passes an immutable empty list and stores the no-group
                            // label as the group name, so bindChannelLayout shows the same label
                            // after a rebind.
                            presenter.setRxIds(Collections.emptyList());
                            presenter.setRxGroupName(getString(R.string.not_receive_group_call));
                            if (digitalDirectSelectReceiveGroup != null) {
                                digitalDirectSelectReceiveGroup.setValueText(getString(R.string.not_receive_group_call));
                            }
                            if (digitalRelaySelectReceiveGroup != null) {
                                digitalRelaySelectReceiveGroup.setValueText(getString(R.string.not_receive_group_call));
                            }
                            break;
                        case 1:
                            // Opens the receive group list with request value 257 and this
                            // channel's configId; a selection is applied when a ReceiveGroupEvent
                            // reaches onEventMainThread.
                            startFragment(ReceiveGroupFragment.newInstance(257, configId));
                            break;
                        default:
                            break;
                    }
                })
                .show();
    }

    /**
     * 设置呼叫联系人
     */
    private void showContactSelector() {
        String[] items = {getString(R.string.select_from_mail_list), getString(R.string.manual_input), getString(R.string.set_up_as_full_call)};
        new ChoiceDialogBuilder(getContext())
                .setItems(items, (dialog, index) -> {
                    switch (index) {
                        case 0:
                            // The picked contact is applied in
                            // onEventMainThread(DeviceContactEvent), not here.
                            startFragment(SelectTransmitContactsFragment.newInstance(configId));
                            break;
                        case 1:
                            // Manual entry opens AddContactsFragment with request value 258; its
                            // result is handled by the same event method as a picked contact.
                            startFragment(AddContactsFragment.newInstance(258, configId));
                            break;
                        case 2:
                            // All-call stores CALL_ALL with call id 0 and leaves the stored call
                            // user name unchanged, since the all-call label is shown for CALL_ALL
                            // regardless of name.
                            presenter.setCallInfo(Channel.CALL_ALL, 0);
                            if (digitalDirectSelectContact != null) {
                                digitalDirectSelectContact.setValueText(getString(R.string.all_call));
                            }
                            if (digitalRelaySelectContact != null) {
                                digitalRelaySelectContact.setValueText(getString(R.string.all_call));
                            }
                            break;
                        default:
                            break;
                    }
                })
                .show();
    }

    private int getLayoutForType(int type) {
        // NONE and any unknown type inflate the digital direct layout; for NONE the empty state
        // hides it, though its fields still get bound.
        int layoutId = R.layout.channel_edit_digital_direct_layout;
        switch (type) {
            case Channel.DIGITAL_RELAY:
                layoutId = R.layout.channel_edit_digital_relay_layout;
                break;
            case Channel.SIMU_DIRECT:
                layoutId = R.layout.channel_edit_simu_direct_layout;
                break;
            case Channel.SIMU_RELAY:
                layoutId = R.layout.channel_edit_simu_relay_layout;
                break;
            case Channel.PUBLIC_NET:
                layoutId = R.layout.channel_edit_public_net_layout;
                break;
            default:
                break;
        }
        return layoutId;
    }

    @Override
    protected void popBackStack() {
        // Leaving the screen always starts a save. The fragment is popped later, by the
        // presenter's callbacks onChannelSaved, onChannelUnchanged or onSaveFailed (on cancel),
        // each of which calls super.popBackStack.
        presenter.save();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back key as handled, so leaving always goes through the save
        // started by popBackStack.
        popBackStack();
        return true;
    }

    protected void returnChannel(Channel channel) {
        // Answers the target fragment by calling its onActivityResult directly with request code
        // 272, so the caller must have set a target fragment before this screen was shown.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_channel", channel);
        intent.putExtras(bundle);
        getTargetFragment().onActivityResult(272, Activity.RESULT_OK, intent);
        // The base popBackStack is used because this class's override would start another save.
        super.popBackStack();
    }

    protected void cancelResult() {
        // Sends RESULT_CANCELED with an empty extras bundle, so the receiver finds no channel
        // under "arg_channel".
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        getTargetFragment().onActivityResult(272, Activity.RESULT_CANCELED, intent);
        super.popBackStack();
    }

    public void onEventMainThread(ReceiveGroupEvent event) {
        // Only SELECTED_RECEIVE_GROUP changes the channel; other event kinds are ignored here.
        if (event.getEvent() == ReceiveGroupEvent.Event.SELECTED_RECEIVE_GROUP) {
            DeviceReceiveGroup group = event.getReceiveGroup();
            Logger.d(TAG, "ReceiveGroupEvent:" + group.toString());

            // Each contact's call id is collected in list order, duplicates included: contacts
            // with ids 101 and 205 give rxIds [101, 205]. An empty contact list stores an empty
            // list, so a later rebind shows the no-group label.
            List<DeviceContact> contactList = group.getContactList();
            if (contactList != null) {
                List<Integer> rxIds = new ArrayList<>();
                for (DeviceContact contact : contactList) {
                    rxIds.add(contact.getCallId());
                }
                presenter.setRxIds(rxIds);
                presenter.setRxGroupName(group.getGroupName());
                if (digitalDirectSelectReceiveGroup != null) {
                    digitalDirectSelectReceiveGroup.setValueText(group.getGroupName());
                }
                if (digitalRelaySelectReceiveGroup != null) {
                    digitalRelaySelectReceiveGroup.setValueText(group.getGroupName());
                }
            } else {
                // A null contact list leaves the channel unchanged and only shows a toast.
                DensityUtil.showToast(R.string.list_is_null_set_failed);
            }
        }
    }

    public void onEventMainThread(DeviceContactEvent event) {
        // Both a picked contact and a newly added one are applied the same way.
        if (event.getEvent() == DeviceContactEvent.Event.SELECT_CONTACT
                || event.getEvent() == DeviceContactEvent.Event.ADD_AND_SELECT_CONTACT) {
            DeviceContact contact = event.getContact();
            Logger.d(TAG, "DeviceContactEvent:" + contact.toString());
            // The contact's call type and id replace any earlier choice, including all-call, and
            // the name is stored so bindChannelLayout can show it after a rebind.
            presenter.setCallInfo(contact.getCallType(), contact.getCallId());
            presenter.setCallUserName(contact.getCallName());
            if (digitalDirectSelectContact != null) {
                digitalDirectSelectContact.setValueText(contact.getCallName());
            }
            if (digitalRelaySelectContact != null) {
                digitalRelaySelectContact.setValueText(contact.getCallName());
            }
        }
    }
}
