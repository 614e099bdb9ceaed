/*
 * Binds DeviceSettingFragment's annotated fields and click handler to views in the inflated
 * layout, in the Butter Knife manner. The constructor looks up each required view by id, casts the
 * ones the fragment keeps as fields, and gives every clickable row a debouncing listener that
 * forwards to target.onClick. The clicked views are kept in fields so that unbind can detach them.
 * unbind then nulls the fragment's fields and this binding's target, and it may run only once.
 */
package com.zaldemex.link.ui.device.fragment.config.tabs;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.SwitchButton;
import com.zaldemex.link.R;

public class DeviceSettingFragment_ViewBinding<T extends DeviceSettingFragment> implements Unbinder {
    /**
     * Set in the constructor and cleared last in unbind; a null target marks the bindings as
     * already cleared.
     */
    protected T target;
    /**
     * Each View field below holds one click target so unbind can remove its listener; none of them
     * is read anywhere else.
     */
    private View voiceLanguageView;
    private View encryptView;
    private View nameView;
    private View idView;
    private View updateView;
    private View scanView;
    private View toneView;
    private View callWithoutKeyView;
    private View powerView;
    private View squelchView;
    private View unbindView;

    /**
     * Runs on the UI thread, as annotated, after the layout has been inflated into source.
     */
    @UiThread
    public DeviceSettingFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has a different type; the
        // quoted text names the field in that message.
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
        target.deviceNameValue = Utils.findRequiredViewAsType(source, R.id.tv_device_name_value, "field 'deviceNameValue'", TextView.class);
        target.userCallIDValue = Utils.findRequiredViewAsType(source, R.id.tv_user_call_id_value, "field 'userCallIDValue'", TextView.class);
        target.deviceUpdateState = Utils.findRequiredViewAsType(source, R.id.tv_device_update_state, "field 'deviceUpdateState'", TextView.class);
        target.switchDeviceScan = Utils.findRequiredViewAsType(source, R.id.switch_device_scan, "field 'switchDeviceScan'", SwitchButton.class);
        target.switchDeviceTone = Utils.findRequiredViewAsType(source, R.id.switch_device_tone, "field 'switchDeviceTone'", SwitchButton.class);
        target.switchDeviceCall = Utils.findRequiredViewAsType(source, R.id.switch_device_call, "field 'switchDeviceCall'", SwitchButton.class);
        // This row is both a field and a click target, so it is found once as a plain View, cast
        // for the field, and the same instance gets the listener; the encryption row below follows
        // the same pattern.
        View viewDeviceVoiceLanguage = Utils.findRequiredView(source, R.id.rl_device_voice_language, "field 'deviceVoiceLanguageLayout' and method 'onClick'");
        target.deviceVoiceLanguageLayout = Utils.castView(viewDeviceVoiceLanguage, R.id.rl_device_voice_language, "field 'deviceVoiceLanguageLayout'", RelativeLayout.class);
        voiceLanguageView = viewDeviceVoiceLanguage;
        // DebouncingOnClickListener drops taps that arrive before it re-enables after a click, so
        // a quick double tap reaches onClick once.
        voiceLanguageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.voiceLanguageValue = Utils.findRequiredViewAsType(source, R.id.tv_edit_voice_language_value, "field 'voiceLanguageValue'", TextView.class);
        target.powerTypeValue = Utils.findRequiredViewAsType(source, R.id.tv_emit_power_value, "field 'powerTypeValue'", TextView.class);
        target.squelchTypeValue = Utils.findRequiredViewAsType(source, R.id.tv_squelch_value, "field 'squelchTypeValue'", TextView.class);
        target.deviceEncryptState = Utils.findRequiredViewAsType(source, R.id.tv_device_encrypt_state, "field 'deviceEncryptState'", TextView.class);
        View viewEncryptState = Utils.findRequiredView(source, R.id.rl_device_encrypt, "field 'rlDeviceEncryptState' and method 'onClick'");
        target.rlDeviceEncryptState = Utils.castView(viewEncryptState, R.id.rl_device_encrypt, "field 'rlDeviceEncryptState'", RelativeLayout.class);
        encryptView = viewEncryptState;
        encryptView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Click-only rows are found without a cast and kept only for the listener.
        View viewName = Utils.findRequiredView(source, R.id.rl_device_name, "method 'onClick'");
        nameView = viewName;
        nameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        View viewId = Utils.findRequiredView(source, R.id.rl_device_id, "method 'onClick'");
        idView = viewId;
        idView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        View viewUpdate = Utils.findRequiredView(source, R.id.rl_device_update, "method 'onClick'");
        updateView = viewUpdate;
        updateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The scan row is wired like the others, and its id is passed to the same onClick.
        View viewScan = Utils.findRequiredView(source, R.id.rl_device_scan, "method 'onClick'");
        scanView = viewScan;
        scanView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        View viewTone = Utils.findRequiredView(source, R.id.rl_device_tone_setting, "method 'onClick'");
        toneView = viewTone;
        toneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        View viewCallWithoutKey = Utils.findRequiredView(source, R.id.rl_device_call_without_press_key, "method 'onClick'");
        callWithoutKeyView = viewCallWithoutKey;
        callWithoutKeyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        View viewPower = Utils.findRequiredView(source, R.id.rl_device_power, "method 'onClick'");
        powerView = viewPower;
        powerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        View viewSquelch = Utils.findRequiredView(source, R.id.rl_device_squelch, "method 'onClick'");
        squelchView = viewSquelch;
        squelchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The unbind button's id goes to the same onClick, which opens the unbind confirmation.
        View viewUnbind = Utils.findRequiredView(source, R.id.btn_unbind, "method 'onClick'");
        unbindView = viewUnbind;
        unbindView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target null and throws rather than clearing twice.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // After this the fragment's view fields are null, so it must not touch them once unbind
        // has run.
        target.mScrollView = null;
        target.deviceNameValue = null;
        target.userCallIDValue = null;
        target.deviceUpdateState = null;
        target.switchDeviceScan = null;
        target.switchDeviceTone = null;
        target.switchDeviceCall = null;
        target.deviceVoiceLanguageLayout = null;
        target.voiceLanguageValue = null;
        target.powerTypeValue = null;
        target.squelchTypeValue = null;
        target.deviceEncryptState = null;
        target.rlDeviceEncryptState = null;

        // Removing the listeners stops these views from reaching the fragment through target.
        voiceLanguageView.setOnClickListener(null);
        voiceLanguageView = null;
        encryptView.setOnClickListener(null);
        encryptView = null;
        nameView.setOnClickListener(null);
        nameView = null;
        idView.setOnClickListener(null);
        idView = null;
        updateView.setOnClickListener(null);
        updateView = null;
        scanView.setOnClickListener(null);
        scanView = null;
        toneView.setOnClickListener(null);
        toneView = null;
        callWithoutKeyView.setOnClickListener(null);
        callWithoutKeyView = null;
        powerView.setOnClickListener(null);
        powerView = null;
        squelchView.setOnClickListener(null);
        squelchView = null;
        unbindView.setOnClickListener(null);
        unbindView = null;

        // Cleared last; the guard at the top of unbind checks this value.
        this.target = null;
    }
}
