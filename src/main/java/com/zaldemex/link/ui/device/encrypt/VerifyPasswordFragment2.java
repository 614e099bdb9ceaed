/*
 * Checks a typed password against the one passed in through the arguments before letting the user
 * move on to the encryption options. newInstance stores it under "arg_password" and initBundle
 * reads it back. initWidget sets the texts on the shared BaseEncryptFragment views. The action
 * button then runs its checks in order: empty, shorter than four characters, and finally an exact
 * match.
 */
package com.zaldemex.link.ui.device.encrypt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;

/**
 * Asks for the radio's current password before it may be changed or removed; a match leads to
 * DeviceEncryptOptionFragment. Its back-stack entry is the one DeviceEncryptFragment and
 * DeviceEncryptOptionFragment pop back to when they are done.
 */
public class VerifyPasswordFragment2 extends BaseEncryptFragment {
    /**
     * The radio's current password as given to newInstance; it is compared exactly, including
     * case, with String.equals.
     */
    private String password;

    public static BaseFragment newInstance(String password) {
        VerifyPasswordFragment2 fragment = new VerifyPasswordFragment2();
        Bundle args = new Bundle();
        args.putString("arg_password", password);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        password = bundle.getString("arg_password");
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);

        mTvTitle.setText(R.string.device_encryption);
        mTvSubtitle.setText(R.string.device_had_encryption);
        mTvDesc.setText(R.string.need_input_right_psd);
        mBtnAction.setText(R.string.next_step);

        mTvErrorTips.setCompoundDrawables(null, null, null, null);
        // INVISIBLE rather than GONE keeps the tip's space, so the layout does not shift when a
        // wrong password makes it visible.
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
            // Length is checked before the comparison, so an entry of three characters or fewer
            // never reaches it.
            if (inputPassword.length() < 4) {
                DensityUtil.showToast(R.string.psd_can_not_less_than_4);
                return;
            }

            if (inputPassword.equals(password)) {
                // The field is cleared before moving on, so coming back to this page shows it
                // empty.
                mEtPassword.setText("");
                startFragment(DeviceEncryptOptionFragment.newInstance());
            } else {
                // A wrong entry shows the red tip and stays on this page; the field keeps the text
                // so the user can correct it.
                mTvErrorTips.setVisibility(View.VISIBLE);
                mTvErrorTips.setTextColor(DensityUtil.getColor(R.color.tips_error_color));
                mTvErrorTips.setText(R.string.psd_input_error_pls_reinput);
            }
        }
    }
}
