/*
 * Sets or changes the device password in two passes. The first tap of the action button stores the
 * typed value and clears the field, and the second tap compares the new entry with it. Matching
 * entries go to the device through DeviceCommander. On success the value is also kept in
 * PasswordManager and the screen leaves the back stack. The target request code picks the title
 * and, after success, how far back to pop.
 */
package com.zaldemex.link.ui.device.encrypt;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import butterknife.OnClick;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.StringUtils;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.node.DeviceCommander;
import com.zaldemex.link.node.callback.CommandCallback;

/**
 * describe: 设备加密
 */

public class DeviceEncryptFragment extends BaseEncryptFragment implements TextWatcher {

    /**
     * Holds the first entry between taps; when it is null or empty, the next tap starts a fresh
     * round.
     */
    private String firstPassword;
    private String secondPassword;

    public static BaseFragment newInstance() {
        DeviceEncryptFragment fragment = new DeviceEncryptFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);

        // 请求码 1 为设备加密，2 为修改密码
        String title;
        // Any request code other than 1 or 2 falls back to the encryption title.
        int code = getTargetRequestCode();
        if (code == 1) {
            title = getString(R.string.device_encryption);
        } else if (code == 2) {
            title = getString(R.string.modify_device_psd);
        } else {
            title = getString(R.string.device_encryption);
        }
        mTvTitle.setText(title);

        // Clears any stored entries, so each initWidget call starts again at the first pass.
        resetInputs();
    }

    private void resetInputs() {
        mBtnAction.setText(R.string.next_step);
        firstPassword = null;
        secondPassword = null;
    }

    @OnClick(R.id.btn_action)
    public void onClick(View v) {
        if (v.getId() == R.id.btn_action) {
            String password = mEtPassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                DensityUtil.showToast(R.string.psd_can_not_null);
                return;
            }
            // This is the same four-character floor that BaseEncryptFragment uses to enable the
            // button.
            if (password.length() < 4) {
                DensityUtil.showToast(R.string.psd_can_not_less_than_4);
                return;
            }

            if (TextUtils.isEmpty(firstPassword)) {
                firstPassword = password;
                mEtPassword.setText("");
                // 二次验证
                mBtnAction.setText(R.string.encryption);
                SpannableString ss = new SpannableString(getString(R.string.input_psd_again));
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DensityUtil.sp2px(14.0F));
                ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mEtPassword.setHint(ss);
            } else {
                secondPassword = password;

                if (StringUtils.equals(firstPassword, secondPassword)) {
                    // 具体加密修改逻辑
                    encryptDevice(password);
                } else {
                    // On a mismatch firstPassword is kept and the field is left as typed, so the
                    // next tap compares the edited entry with the same first password.
                    mTvErrorTips.setTextColor(DensityUtil.getColor(R.color.tips_error_color));
                    mTvErrorTips.setCompoundDrawables(null, null, null, null);
                    mTvErrorTips.setText(R.string.pls_input_psd_again);
                }
            }
        }
    }

    private void encryptDevice(final String password) {
        showLoadingDialog();
        // The loading dialog stays up until one of the two callbacks runs.
        DeviceCommander.getInstance().setPassword(password, new CommandCallback() {
            @Override
            public void onSuccess(Object obj) {
                PasswordManager.getInstance().setPassword(password);

                hideLoadingDialog();
                // Request code 2 pops every back stack entry up to and including the one named
                // after VerifyPasswordFragment2's simple class name. Any other code pops just this
                // fragment.
                if (getTargetRequestCode() == 2) {
                    getBaseActivity().getSupportFragmentManager().popBackStackImmediate(VerifyPasswordFragment2.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    popBackStack();
                }

                DensityUtil.showToast(R.string.device_had_encryption);
            }

            @Override
            public void onError(int code) {
                hideLoadingDialog();
                DensityUtil.showToast(R.string.encryption_fail);
            }
        });
    }
}
