/*
 * Lets the user move one channel into one of three groups, using three radio buttons and a
 * circular knob kept in step, and reports the choice to the fragment that opened this screen. The
 * channel travels in and out as one int, with the channel number in the low byte and the group in
 * the next byte. Outside config mode, each switch goes through DeviceCommander.updateChannel
 * first, and the local selection moves only when that succeeds. In config mode, the selection
 * changes locally. Leaving by back press or the left title button sends the packed value to the
 * target fragment, marked OK when the group changed and cancelled otherwise.
 */
package com.zaldemex.link.ui.device.fragment.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.zaldemex.library.helper.back.BackBlocker;
import com.zaldemex.library.util.Logger;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.view.CircleMenuLayout;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.entity.Channel;
import com.zaldemex.link.node.callback.ChannelInfoCallback;
import com.zaldemex.link.node.DeviceCommander;

public class ChannelGroupFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BackBlocker {

    @BindView(R.id.tv_left)
    TextView mTvLeft;
    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.ib_right)
    QMUIAlphaImageButton mIbRight;
    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.circle_menu_layout)
    CircleMenuLayout mCircleMenuLayout;
    @BindView(R.id.radio_button1)
    RadioButton mRadioButton1;
    @BindView(R.id.radio_button2)
    RadioButton mRadioButton2;
    @BindView(R.id.radio_button3)
    RadioButton mRadioButton3;
    @BindView(R.id.radio_group)
    RadioGroup mRadioGroup;

    /**
     * Knob images in group order, index 0 to 2, matching the radio buttons and the group values
     * written into the packed result.
     */
    private int[] knobIcons = {R.drawable.switch_img_knob_one, R.drawable.switch_img_knob_two, R.drawable.switch_img_knob_three};
    /**
     * The packed value from the arguments. It stays -1 when no bundle is given, which unpacks to
     * 255 for both channel number and group; no radio button or switch case handles that group.
     */
    private int currentChannelNo = -1;

    private int channelNumber = -1;
    /**
     * originalGroup is fixed once unpacked and is only compared against. selectedGroup tracks the
     * current choice and decides between OK and cancel when leaving.
     */
    private int originalGroup = -1;
    private int selectedGroup = -1;
    /**
     * When true, a switch changes only local state and makes no DeviceCommander call.
     */
    private boolean isConfig;

    /**
     * channelNo is the packed form: channel number in the low byte, group in the next byte.
     */
    public static BaseFragment newInstance(int channelNo, boolean isConfig) {
        ChannelGroupFragment fragment = new ChannelGroupFragment();
        Bundle args = new Bundle();
        args.putInt("current_channel_no", channelNo);
        args.putBoolean("is_config", isConfig);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void popBackStack() {
        // Rebuilds the packed value with the chosen group. Since << binds tighter than |, group 1
        // with channel 5 gives 1 << 8 | 5 = 261. Both branches send this value; only the result
        // code differs.
        if (selectedGroup != originalGroup) {
            finishWithResult(selectedGroup << 8 | channelNumber);
        } else {
            finishWithCancel(selectedGroup << 8 | channelNumber);
        }
    }

    protected void finishWithResult(int channelNo) {
        Intent result = new Intent();
        Bundle args = new Bundle();
        args.putInt("current_channel_no", channelNo);
        result.putExtras(args);
        // Calls the target fragment directly with request code 273 instead of going through an
        // activity. The caller must have set this fragment's target and must check for that code.
        // The base popBackStack then closes this screen.
        getTargetFragment().onActivityResult(273, Activity.RESULT_OK, result);
        super.popBackStack();
    }

    protected void finishWithCancel(int channelNo) {
        Intent result = new Intent();
        Bundle args = new Bundle();
        args.putInt("current_channel_no", channelNo);
        result.putExtras(args);
        // Same as finishWithResult but with RESULT_CANCELED, so the target still receives the
        // value and can tell an unchanged group from a change.
        getTargetFragment().onActivityResult(273, Activity.RESULT_CANCELED, result);
        super.popBackStack();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_channel_group;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            // Reads the arguments written by newInstance; without a bundle, both fields keep their
            // defaults.
            currentChannelNo = bundle.getInt("current_channel_no");
            isConfig = bundle.getBoolean("is_config");
        }
    }

    @Override
    protected void initWidget(View root) {
        DensityUtil.adaptTitleBar(mTitleBar);
        // 设置顶部栏
        mIbLeft.setOnClickListener(v -> popBackStack());
        mTvTitle.setText(R.string.switch_channel_group);

        mRadioGroup.setOnCheckedChangeListener(this);
        mRadioButton1.setOnClickListener(this);
        mRadioButton2.setOnClickListener(this);
        mRadioButton3.setOnClickListener(this);

        // low byte: channel number, second byte: channel group
        channelNumber = currentChannelNo & 0xFF;
        // Since >> binds tighter than &, this is (value >> 8) & 0xFF. For a packed 0x0205,
        // channelNumber becomes 5 and originalGroup becomes 2.
        originalGroup = currentChannelNo >> 8 & 0xFF;
        // Starting equal to the original means that leaving without any switch reports a cancel.
        selectedGroup = originalGroup;
        selectRadioButton(originalGroup);

        setupCircleMenu();
    }

    private void setupCircleMenu() {
        mCircleMenuLayout.setMenuItemIconsAndTexts(knobIcons, null);
        mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A knob tap calls switchGroup even when position is the current group, whereas
                // the radio buttons skip that case.
                switchGroup(position);
            }

            @Override
            public void onCenterClick(View view) {

            }
        });

        // Posted so the initial selection runs on a later pass of the main-thread queue, after
        // initWidget has returned.
        mCircleMenuLayout.post(new Runnable() {
            @Override
            public void run() {
                mCircleMenuLayout.selectItem(originalGroup, false);
            }
        });
    }

    /**
     * Values other than 0, 1 and 2 leave the radio buttons unchanged.
     */
    private void selectRadioButton(int selected) {
        switch (selected) {
            case 0:
                mRadioButton1.setChecked(true);
                break;
            case 1:
                mRadioButton2.setChecked(true);
                break;
            case 2:
                mRadioButton3.setChecked(true);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every case only logs. Group state changes through onClick and switchGroup, not here.
        switch (checkedId) {
            case R.id.radio_button1:
                Logger.debug(TAG, "onCheckedChanged:checkedId = " + checkedId);
                break;
            case R.id.radio_button2:
                Logger.debug(TAG, "onCheckedChanged:checkedId = " + checkedId);
                break;
            case R.id.radio_button3:
                Logger.debug(TAG, "onCheckedChanged:checkedId = " + checkedId);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_button1:
                // Skips a switch to the group already selected. By the time onClick runs, the
                // tapped button has already checked itself.
                if (selectedGroup != 0)
                    switchGroup(0);
                break;
            case R.id.radio_button2:
                if (selectedGroup != 1)
                    switchGroup(1);
                break;
            case R.id.radio_button3:
                if (selectedGroup != 2)
                    switchGroup(2);
                break;
        }
    }

    public void switchGroup(int group) {
        if (!isConfig) {
            // A tip dialog is shown while the update is pending and is hidden in both callback
            // outcomes.
            getBaseActivity().showTipDiaog();
            DeviceCommander.getInstance().updateChannel(group, channelNumber, new ChannelInfoCallback() {
                @Override
                public void onSuccess(Channel channel) {
                    // The callback may arrive after the fragment has left its activity, so state
                    // and views change only while still attached. A late success therefore leaves
                    // selectedGroup unchanged.
                    if (isAttachedToActivity()) {
                        selectedGroup = group;
                        selectRadioButton(group);
                        mCircleMenuLayout.selectItem(group, true);
                        getBaseActivity().hideTipDialog();
                    }
                }

                @Override
                public void onError(int errorCode) {
                    if (isAttachedToActivity()) {
                        getBaseActivity().hideTipDialog();
                        // The tapped radio button checked itself before onClick ran, so this moves
                        // the check back to the last group that succeeded.
                        selectRadioButton(selectedGroup);
                        DensityUtil.showToast(R.string.switch_failed);
                    }
                }
            });
        } else {
            // Config mode applies the choice at once; the caller receives it only when this screen
            // closes.
            selectedGroup = group;
            selectRadioButton(group);
            mCircleMenuLayout.selectItem(group, true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true so the back press counts as handled here, after popBackStack has already
        // sent the result.
        popBackStack();
        return true;
    }
}
