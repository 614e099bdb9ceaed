/*
 * Checks an entered password against the one passed in the arguments before opening the device
 * screen. A match starts DeviceDetailActivity for the named device and finishes the hosting
 * activity. A mismatch shows an error line, which is cleared again once the field is emptied.
 */
package com.zaldemex.link.ui.device.encrypt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.ui.device.activity.DeviceDetailActivity;

/**
 * describe: 设备已设置过密码时，验证密码
 */

public class VerifyPasswordFragment extends BaseEncryptFragment {
    private String password;
    private String deviceName;

    public static BaseFragment newInstance(String deviceName, String password) {
        VerifyPasswordFragment fragment = new VerifyPasswordFragment();
        Bundle args = new Bundle();
        args.putString("arg_device_name", deviceName);
        args.putString("arg_password", password);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // Either value may be missing from the arguments; it is then null, and no entry can match
        // a null password.
        password = bundle.getString("arg_password");
        deviceName = bundle.getString("arg_device_name");
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);

        mTvTitle.setVisibility(View.GONE);
        mTvSubtitle.setText(R.string.device_had_encryption);
        mTvDesc.setText(R.string.need_input_right_psd);

        mTvErrorTips.setCompoundDrawables(null, null, null, null);
        // INVISIBLE keeps the error line's space in the layout, so showing it later does not shift
        // the field.
        mTvErrorTips.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.btn_action)
    public void onClick(View v) {
        if (v.getId() == R.id.btn_action) {
            String inputPassword = mEtPassword.getText().toString();
            if (TextUtils.isEmpty(inputPassword)) {
                DensityUtil.showToast(R.string.psd_can_not_null);
                return;
            }
            if (inputPassword.length() < 4) {
                DensityUtil.showToast(R.string.psd_can_not_less_than_4);
                return;
            }

            if (inputPassword.equals(password)) {
                // PasswordManager keeps the entry only when it has 4 to 6 characters.
                if (PasswordManager.getInstance().isValidPassword(inputPassword)) {
                    PasswordManager.getInstance().setPassword(inputPassword);
                }
                DeviceDetailActivity.start(getContext(), deviceName);
                // Finishing the activity removes this screen, so going back from the detail screen
                // does not return here.
                getActivity().finish();
            } else {
                mTvErrorTips.setVisibility(View.VISIBLE);
                mTvErrorTips.setTextColor(DensityUtil.getColor(R.color.tips_error_color));
                mTvErrorTips.setText(R.string.psd_input_error_pls_reinput);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // super runs first so that textLength already reflects the new text when it is tested.
        super.onTextChanged(s, start, before, count);
        if (textLength == 0) {
            mTvErrorTips.setText("");
        }
    }
}
