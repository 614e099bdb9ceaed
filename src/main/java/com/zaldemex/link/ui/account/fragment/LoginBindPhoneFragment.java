/*
 * Applies the phone-binding screen to the post-login flow: binding shows a success toast, both
 * binding and skipping open the main screen and finish the host activity, and the login background
 * sits behind the form.
 */
package com.zaldemex.link.ui.account.fragment;

import android.os.Bundle;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.link.R;
import com.zaldemex.link.ui.main.MainActivity;

public class LoginBindPhoneFragment extends BaseBindPhoneFragment {

    public static LoginBindPhoneFragment newInstance() {
        LoginBindPhoneFragment fragment = new LoginBindPhoneFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onPhoneBound() {
        DensityUtil.showToast(R.string.bind_success);
        navigateToMain();
    }

    @Override
    protected void onSkip() {
        navigateToMain();
    }

    @Override
    protected int getContainerBackgroundRes() {
        return R.drawable.login_background;
    }

    private void navigateToMain() {
        MainActivity.start(getBaseActivity(), "");
        getBaseActivity().finish();
    }
}
