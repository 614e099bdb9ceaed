/*
 * Shows and edits a connected device's settings: name, call ID, tone, VOX, voice language,
 * transmit power, squelch, encryption and firmware update state. initData asks the presenter for
 * the parameters, and showDeviceParam keeps the result as deviceParam and fills the rows. The
 * single-value setters later update both that object and the matching row. Row clicks open choice
 * or text dialogs whose confirm handlers send the new value to the DeviceSettingsPresenter, while
 * EventBus events, registered in initWidget and dropped in onDestroyView, trigger re-queries. The
 * encryption label is re-read from PasswordManager whenever the fragment resumes or is shown
 * again.
 */
package com.zaldemex.link.ui.device.fragment.config.tabs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.library.base.BaseApp;
import com.zaldemex.library.base.BasePresenter;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.dialog.builder.ChoiceDialogBuilder;
import com.zaldemex.library.widget.dialog.builder.EditTextDialogBuilder;
import com.zaldemex.library.widget.dialog.builder.MessageDialogBuilder;
import com.zaldemex.library.widget.view.SwitchButton;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.base.BaseMvpFragment;
import com.zaldemex.link.entity.DeviceParam;
import com.zaldemex.link.entity.DeviceState;
import com.zaldemex.link.http.entity.VersionInfo;
import com.zaldemex.link.node.BleCentralService;
import com.zaldemex.link.protos.SquirrelProtos;
import com.zaldemex.link.ui.account.LengthLimitInputFilter;
import com.zaldemex.link.ui.device.state.DeviceStateHolder;
import com.zaldemex.link.ui.device.encrypt.DeviceEncryptFragment;
import com.zaldemex.link.ui.device.encrypt.PasswordManager;
import com.zaldemex.link.ui.device.encrypt.VerifyPasswordFragment2;
import com.zaldemex.link.ui.device.event.ChannelEvent;
import com.zaldemex.link.ui.device.event.DeviceParamEvent;
import com.zaldemex.link.ui.device.event.DeviceStateEvent;
import com.zaldemex.link.ui.device.fragment.config.DeviceUpdateFragment;
import com.zaldemex.link.ui.device.presenter.DeviceSettingsPresenter;
import com.zaldemex.link.ui.device.view.DeviceParamView;
import com.zaldemex.link.ui.main.MainActivity;

import de.greenrobot.event.EventBus;

public class DeviceSettingFragment extends BaseMvpFragment implements DeviceParamView {
    @BindView(R.id.scroll_view)
    NestedScrollView mScrollView;
    @BindView(R.id.tv_device_name_value)
    TextView deviceNameValue;
    @BindView(R.id.tv_user_call_id_value)
    TextView userCallIDValue;
    @BindView(R.id.tv_device_update_state)
    TextView deviceUpdateState;

    @BindView(R.id.switch_device_scan)
    SwitchButton switchDeviceScan;
    @BindView(R.id.switch_device_tone)
    SwitchButton switchDeviceTone;
    @BindView(R.id.switch_device_call)
    SwitchButton switchDeviceCall;
    @BindView(R.id.rl_device_voice_language)
    RelativeLayout deviceVoiceLanguageLayout;
    @BindView(R.id.tv_edit_voice_language_value)
    TextView voiceLanguageValue;
    /**
     * The index is the device's voice-language code. A code outside 0..1 throws
     * ArrayIndexOutOfBoundsException in showDeviceParam and setVoiceLanguage.
     */
    private String[] voiceLanguages = {"中文", "English"};
    @BindView(R.id.tv_emit_power_value)
    TextView powerTypeValue;
    /**
     * Index 0 is the high-power entry and index 1 the low one, matching showDeviceParam, setPower
     * and showPowerDialog; powerValues is passed alongside it as the detail list of the power
     * dialog.
     */
    private String[] powerTypes = DensityUtil.getStringArray(R.array.power_type);
    private String[] powerValues = DensityUtil.getStringArray(R.array.power_value);
    @BindView(R.id.tv_squelch_value)
    TextView squelchTypeValue;
    /**
     * Same index order as the power arrays: 0 is high and 1 is low, with squelchDetails given to
     * the squelch dialog as the detail list.
     */
    private String[] squelchTypes = DensityUtil.getStringArray(R.array.squelch_type);
    private String[] squelchDetails = DensityUtil.getStringArray(R.array.squelch_detail);

    @BindView(R.id.tv_device_encrypt_state)
    TextView deviceEncryptState;
    @BindView(R.id.rl_device_encrypt)
    RelativeLayout rlDeviceEncryptState;


    /**
     * The last object passed to showDeviceParam, null until then. Every setter and dialog checks
     * it, and while it is null they only update the view or fall back to default selections.
     */
    private DeviceParam deviceParam;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_setting;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);

        // The switches ignore direct taps and their rows' handlers in onClick drive the changes,
        // so a switch moves only when a setter or event sets it.
        switchDeviceScan.setClickable(false);
        switchDeviceTone.setClickable(false);
        switchDeviceCall.setClickable(false);

        // Paired with the unregister in onDestroyView; without this registration none of the
        // onEventMainThread handlers receive events.
        EventBus.getDefault().register(this);

        // A null state hides both version-gated rows below.
        DeviceState deviceState = DeviceStateHolder.getInstance().getDeviceState();

        // 固件版本高于该值才支持加密
        if (deviceState != null && deviceState.getVersionMCU() > 851976) {
            // Only a version strictly above the bound shows the row; an equal or lower version, or
            // no known state, takes the GONE branch.
            rlDeviceEncryptState.setVisibility(View.VISIBLE);
        } else {
            rlDeviceEncryptState.setVisibility(View.GONE);
        }

        // 固件版本高于该值才支持语音语言设置
        if (deviceState != null && deviceState.getVersionMCU() > 983041) {
            // This visibility also gates the voice-language lookup in showDeviceParam.
            deviceVoiceLanguageLayout.setVisibility(View.VISIBLE);
        } else {
            deviceVoiceLanguageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null or empty stored password reads as not encrypted; this check is only for
        // emptiness, while showPasswordState uses isValidPassword.
        if (!TextUtils.isEmpty(PasswordManager.getInstance().getPassword())) {
            deviceEncryptState.setText(R.string.already_encrypted);
        } else {
            deviceEncryptState.setText(R.string.not_encrypted);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not go through onResume, so the same label refresh is
        // repeated here when it becomes visible.
        if (!hidden) {
            if (!TextUtils.isEmpty(PasswordManager.getInstance().getPassword())) {
                deviceEncryptState.setText(R.string.already_encrypted);
            } else {
                deviceEncryptState.setText(R.string.not_encrypted);
            }
        }
    }

    /**
     * Arguments are an empty Bundle; the fragment reads its data from the presenter and
     * DeviceStateHolder instead.
     */
    public static BaseFragment newInstance() {
        BaseFragment fragment = new DeviceSettingFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Every presenter call in this class casts to DeviceSettingsPresenter, so the presenter must
     * be of that type.
     */
    protected DeviceSettingsPresenter createPresenter() {
        return new DeviceSettingsPresenter();
    }

    protected BasePresenter providePresenter() {
        return createPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in initWidget; after this, events are no longer delivered to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread by EventBus; a STATE_QUERY starts a firmware update check, and
     * all other state events are ignored.
     */
    public void onEventMainThread(DeviceStateEvent event) {
        switch (event.getEvent()) {
            case STATE_QUERY:
                ((DeviceSettingsPresenter) presenter).checkFirmwareUpdate();
                break;
            default:
                break;
        }
    }

    @SuppressLint("DefaultLocale")
    public void onEventMainThread(ChannelEvent event) {
        switch (event.getEvent()) {
            case ST_QUERY:
                ((DeviceSettingsPresenter) presenter).queryDeviceParams();
                break;
            default:
                break;
        }
    }

    /**
     * Only the VOX switch is set here; unlike setVox, deviceParam keeps its old VOX value.
     */
    public void onEventMainThread(DeviceParamEvent event) {
        switch (event.getEvent()) {
            case DEVICE_VOX_UPDATE:
                boolean isVox = event.getDeviceParam().getVox();
                switchDeviceCall.setChecked(isVox);
                break;
            default:
                break;
        }
    }

    /**
     * The first parameter query; its result arrives in showDeviceParam.
     */
    @Override
    protected void initData() {
        ((DeviceSettingsPresenter) presenter).queryDeviceParams();
    }

    @Override
    public void showProgress() {
        getBaseActivity().showTipDiaog();
    }

    @Override
    public void hideProgress() {
        getBaseActivity().hideTipDialog();
    }

    @Override
    public void showDeviceParam(DeviceParam deviceParam) {
        // The reference itself is kept, so later setters change the same DeviceParam object the
        // caller passed in.
        this.deviceParam = deviceParam;
        deviceNameValue.setText(deviceParam.getDeviceName());
        userCallIDValue.setText(String.valueOf(deviceParam.getUserCallId()));
        switchDeviceTone.setChecked(deviceParam.getTransReceTone());
        switchDeviceCall.setChecked(deviceParam.getVox());

        // The array is read only when the row is visible, so firmware that hides the row never has
        // its language code looked up.
        if (deviceVoiceLanguageLayout.getVisibility() == View.VISIBLE) {
            voiceLanguageValue.setText(voiceLanguages[deviceParam.getVoiceLanguage()]);
        }

        // A power value that matches neither constant leaves the label with its previous text;
        // squelch below behaves the same way.
        if (deviceParam.getWPower() == SquirrelProtos.WPOWER.P_HIGH_VALUE) {
            powerTypeValue.setText(powerTypes[0]);
        } else if (deviceParam.getWPower() == SquirrelProtos.WPOWER.P_LOW_VALUE) {
            powerTypeValue.setText(powerTypes[1]);
        }

        if (deviceParam.getSquelch() == SquirrelProtos.SQUELCH_LEVEL.HIGH_VALUE) {
            squelchTypeValue.setText(squelchTypes[0]);
        } else if (deviceParam.getSquelch() == SquirrelProtos.SQUELCH_LEVEL.LOW_VALUE) {
            squelchTypeValue.setText(squelchTypes[1]);
        }
    }

    @Override
    public void showDeviceName(String deviceName) {
        // Updating the stored object keeps the default text of the next name dialog in step with
        // the label.
        if (deviceParam != null) {
            deviceParam.setDeviceName(deviceName);
        }
        deviceNameValue.setText(deviceName);
    }

    /**
     * Writes the call ID into both the copy and the label.
     */
    @Override
    public void setUserCallId(int callId) {
        if (deviceParam != null) {
            deviceParam.setUserCallId(callId);
        }
        userCallIDValue.setText(String.valueOf(callId));
    }

    @Override
    public void setTransReceTone(boolean enable) {
        if (deviceParam != null) {
            deviceParam.setTransReceTone(enable);
        }
        switchDeviceTone.setChecked(enable);
    }

    @Override
    public void setVox(boolean enabled) {
        if (deviceParam != null) {
            deviceParam.setVox(enabled);
        }
        switchDeviceCall.setChecked(enabled);
    }

    @Override
    public void setVoiceLanguage(int language) {
        if (deviceParam != null) {
            deviceParam.setVoiceLanguage(language);
        }
        // language must be 0 or 1, or the lookup throws.
        voiceLanguageValue.setText(voiceLanguages[language]);
    }

    @Override
    public void setPower(SquirrelProtos.WPOWER power) {
        if (deviceParam != null) {
            // The enum's number is stored so it compares with the *_VALUE constants used in
            // showDeviceParam and showPowerDialog.
            deviceParam.setWPower(power.getNumber());
        }
        // Any other enum value leaves the label unchanged.
        if (power == SquirrelProtos.WPOWER.P_HIGH) {
            powerTypeValue.setText(powerTypes[0]);
        } else if (power == SquirrelProtos.WPOWER.P_LOW) {
            powerTypeValue.setText(powerTypes[1]);
        }
    }

    @Override
    public void setSquelchLevel(SquirrelProtos.SQUELCH_LEVEL squelchLevel) {
        if (deviceParam != null) {
            deviceParam.setSquelch(squelchLevel.getNumber());
        }
        // Stored as a number like power; any level other than HIGH or LOW leaves the label as it
        // was.
        if (squelchLevel == SquirrelProtos.SQUELCH_LEVEL.HIGH) {
            squelchTypeValue.setText(squelchTypes[0]);
        } else if (squelchLevel == SquirrelProtos.SQUELCH_LEVEL.LOW) {
            squelchTypeValue.setText(squelchTypes[1]);
        }
    }

    @Override
    public void showUpdatePage(VersionInfo.VersionDetail versionDetail) {
        deviceUpdateState.setText(R.string.has_latest_version);
        // true goes with the latest-version text; showUpToDatePage passes false with the update
        // text.
        startFragment(DeviceUpdateFragment.newInstance(true, versionDetail));
    }

    @Override
    public void showUpdateAvailable() {
        // Same label as showUpdatePage, but without opening DeviceUpdateFragment.
        deviceUpdateState.setText(R.string.has_latest_version);
    }

    @Override
    public void showUpToDatePage(VersionInfo.VersionDetail versionDetail) {
        deviceUpdateState.setText(R.string.update_latest_version);
        // Same label as showUpToDate, plus opening the update page with false.
        startFragment(DeviceUpdateFragment.newInstance(false, versionDetail));
    }

    @Override
    public void showUpToDate() {
        deviceUpdateState.setText(R.string.update_latest_version);
    }

    @Override
    public void showVersionCheckError(int code) {
        // The code is not used; every failure shows the same network toast.
        DensityUtil.showToast(R.string.net_error_pls_wait_retry);
    }

    @Override
    public void showPasswordState(String pwd) {
        // A valid password is stored; anything else clears it to null, so onResume and the encrypt
        // row then treat the device as not encrypted.
        if (PasswordManager.getInstance().isValidPassword(pwd)) {
            PasswordManager.getInstance().setPassword(pwd);
            deviceEncryptState.setText(R.string.already_encrypted);
        } else {
            PasswordManager.getInstance().setPassword(null);
            deviceEncryptState.setText(R.string.not_encrypted);
        }
    }

    @OnClick({R.id.rl_device_name, R.id.rl_device_id, R.id.rl_device_update,
            R.id.rl_device_scan, R.id.rl_device_tone_setting,
            R.id.rl_device_call_without_press_key,
            R.id.btn_unbind, R.id.rl_device_power, R.id.rl_device_squelch,
            R.id.rl_device_voice_language, R.id.rl_device_encrypt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_device_name:
                showDeviceNameDialog();
                break;
            case R.id.rl_device_id:
                showDeviceIdDialog();
                break;
            case R.id.rl_device_update:
                ((DeviceSettingsPresenter) presenter).checkUpdateManually();
                break;
            case R.id.rl_device_tone_setting:
                ((DeviceSettingsPresenter) presenter).applyTransReceTone(!switchDeviceTone.isChecked());
                break;
            case R.id.rl_device_call_without_press_key:
                ((DeviceSettingsPresenter) presenter).applyVox(!switchDeviceCall.isChecked());
                break;
            case R.id.btn_unbind:
                showUnbindDialog();
                break;
            case R.id.rl_device_power:
                showPowerDialog();
                break;
            case R.id.rl_device_squelch:
                showSquelchDialog();
                break;
            case R.id.rl_device_voice_language:
                showVoiceLanguageDialog();
                break;
            case R.id.rl_device_encrypt:
                // A valid stored password leads to verification with that password; otherwise the
                // encryption setup page opens with this fragment as its target and request code 1.
                String pwd = PasswordManager.getInstance().getPassword();
                if (PasswordManager.getInstance().isValidPassword(pwd)) {
                    startFragment(VerifyPasswordFragment2.newInstance(pwd));
                } else {
                    BaseFragment deviceEncryptFragment = DeviceEncryptFragment.newInstance();
                    deviceEncryptFragment.setTargetFragment(this, 1);
                    startFragment(deviceEncryptFragment);
                }
                break;
        }
    }

    private void showUnbindDialog() {
        new MessageDialogBuilder(getContext())
                .setTitle(getString(R.string.unbind))
                .setMessage(getString(R.string.is_confirm_unbind))
                .setNegativeButton(getString(R.string.dialog_cancel), null)
                .setPositiveButton(getString(R.string.dialog_confirm), (dialog, which) -> {
                    // The disconnect is requested before MainActivity starts.
                    disconnectBleService();
                    MainActivity.start(getContext(), "value");
                }).show();
    }

    private void disconnectBleService() {
        // Ask the BLE service to drop the connection
        Intent intent = new Intent(BaseApp.getAppContext(), BleCentralService.class);
        intent.putExtra("extra_disconnection", true);
        BaseApp.getAppContext().startService(intent);
    }

    private void showVoiceLanguageDialog() {
        new ChoiceDialogBuilder(getContext())
                .setItems(voiceLanguages, (dialog, which) -> {
                    // Only indexes 0 and 1 are sent, matching the two entries of voiceLanguages;
                    // deviceParam is not changed here, so the label waits for setVoiceLanguage.
                    switch (which) {
                        case 0:
                        case 1:
                            ((DeviceSettingsPresenter) presenter).applyVoiceLanguage(which);
                            break;
                        default:
                            break;
                    }
                })
                .show();
    }

    private void showPowerDialog() {
        // Preselects the current power: index 1 for low, and index 0 for high, for a null
        // deviceParam, or for any other value.
        int powerSelect = 0;
        if (deviceParam != null) {
            int powerValue = deviceParam.getWPower();
            if (powerValue == SquirrelProtos.WPOWER.P_HIGH_VALUE) {
                powerSelect = 0;
            } else if (powerValue == SquirrelProtos.WPOWER.P_LOW_VALUE) {
                powerSelect = 1;
            }
        }
        new ChoiceDialogBuilder(getContext())
                .setTitle(getString(R.string.transmit_power))
                .setCanceledOnTouchOutside(true)
                .setCheckedIndex(powerSelect)
                .setItems(powerTypes, powerValues, (dialog, which) -> {
                    if (deviceParam != null) {
                        // Index 0 maps to high and any other index to low; the stored object
                        // changes before the presenter call, but the label waits for setPower.
                        deviceParam.setWPower(which == 0 ? SquirrelProtos.WPOWER.P_HIGH_VALUE : SquirrelProtos.WPOWER.P_LOW_VALUE);
                    }
                    ((DeviceSettingsPresenter) presenter).applyWPower(which == 0 ? SquirrelProtos.WPOWER.P_HIGH : SquirrelProtos.WPOWER.P_LOW);
                })
                .show();
    }

    private void showSquelchDialog() {
        // Same preselection rule as power: 1 only for LOW_VALUE, otherwise 0.
        int sqlLevel = 0;
        if (deviceParam != null) {
            int sqlValue = deviceParam.getSquelch();
            if (sqlValue == SquirrelProtos.SQUELCH_LEVEL.HIGH_VALUE) {
                sqlLevel = 0;
            } else if (sqlValue == SquirrelProtos.SQUELCH_LEVEL.LOW_VALUE) {
                sqlLevel = 1;
            }
        }

        new ChoiceDialogBuilder(getContext())
                .setCanceledOnTouchOutside(true)
                .setTitle(getString(R.string.squelch_level))
                .setCheckedIndex(sqlLevel)
                .setItems(squelchTypes, squelchDetails, (dialog, which) -> {
                    if (deviceParam != null) {
                        // As with power, index 0 is high and any other index is low, and the label
                        // waits for setSquelchLevel.
                        deviceParam.setSquelch(which == 0 ? SquirrelProtos.SQUELCH_LEVEL.HIGH_VALUE : SquirrelProtos.SQUELCH_LEVEL.LOW_VALUE);
                    }
                    ((DeviceSettingsPresenter) presenter).applySquelch(which == 0 ? SquirrelProtos.SQUELCH_LEVEL.HIGH : SquirrelProtos.SQUELCH_LEVEL.LOW);
                })
                .show();
    }

    private void showDeviceNameDialog() {
        final EditTextDialogBuilder dialog = new EditTextDialogBuilder(getContext());
        dialog.setTitle(getString(R.string.modify_device_name))
                .setDefaultText(deviceParam != null ? deviceParam.getDeviceName() : "")
                .setCancelable(false)
                .setInputFilters(new InputFilter[]{new LengthLimitInputFilter(18, LengthLimitInputFilter.UTF8_CHARSET, new LengthLimitInputFilter.InputLimitListener() {
                    @Override
                    public void onLimitReached() {
                        dialog.getEditText().setError(DensityUtil.getString(R.string.dialog_number_limit_error_text), null);
                    }

                    @Override
                    public void onInvalidChar() {
                        dialog.getEditText().setError(getString(R.string.dialog_char_invalid_error_text));
                    }
                })})
                .setNegativeButton(getString(R.string.dialog_cancel), (dialogInterface, i) -> dialogInterface.dismiss())
                .setPositiveButton(getString(R.string.dialog_confirm), (dialogInterface, i) -> {
                    // Trimmed, so a name made only of spaces counts as empty; dismiss is called
                    // only when the name is non-empty.
                    String newName = dialog.getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(newName)) {
                        dialogInterface.dismiss();
                        ((DeviceSettingsPresenter) presenter).applyDeviceName(newName);
                    } else {
                        DensityUtil.showToast(R.string.name_can_not_empty);
                    }
                }).show();
    }

    private void showDeviceIdDialog() {
        final EditTextDialogBuilder dialog = new EditTextDialogBuilder(getContext());
        dialog.setTitle(getString(R.string.modify_device_id))
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setDefaultText(String.valueOf(deviceParam != null ? deviceParam.getUserCallId() : ""))
                .setCancelable(false)
                .setInputFilters(new InputFilter[]{new LengthLimitInputFilter(8, new CallIdLimitListener(dialog))})
                .setNegativeButton(getString(R.string.dialog_cancel), (dialogInterface, i) -> dialogInterface.dismiss())
                .setPositiveButton(getString(R.string.dialog_confirm), (dialogInterface, i) -> {
                    String newId = dialog.getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(newId)) {
                        try {
                            // Example: "0" gives the zero-ID toast, "16776416" gives the range
                            // toast, and "16776415" is accepted, dismissed and sent.
                            int id = Integer.parseInt(newId);
                            if (id <= 0) {
                                DensityUtil.showToast(R.string.id_can_not_be_0);
                            } else if (id > 16776415) {
                                DensityUtil.showToast(R.string.beyond_id_range);
                            } else {
                                dialogInterface.dismiss();
                                ((DeviceSettingsPresenter) presenter).applyUserCallId(id);
                            }
                        } catch (NumberFormatException e) {
                            // Text that Integer.parseInt cannot read lands here and shows the
                            // numbers-only toast.
                            e.printStackTrace();
                            DensityUtil.showToast(R.string.id_just_can_be_number);
                        }
                    } else {
                        DensityUtil.showToast(R.string.id_can_not_empty);
                    }
                }).show();
    }

    /**
     * Used by CallIdLimitListener so the call-ID dialog shows the same error as the name dialog's
     * limit; null is passed as the drawable argument of setError.
     */
    static final void showNumberLimitError(EditTextDialogBuilder dialog) {
        dialog.getEditText().setError(DensityUtil.getString(R.string.dialog_number_limit_error_text),null);
    }
}
