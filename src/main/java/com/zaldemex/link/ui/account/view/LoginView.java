/*
 * Callbacks from the login presenter to the screen for login outcomes and verify-code sending,
 * plus two getters for the entered phone number and code.
 */
package com.zaldemex.link.ui.account.view;

import com.zaldemex.im.account.UserInfo;
import com.zaldemex.library.base.BaseView;

/**
 * What AccountPresenter reports to the login screen (showLoading/hideLoading come from BaseView).
 */
public interface LoginView extends BaseView {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed();

    void onLoginCancelled();

    void onWechatNotInstalled();

    String getPhone();

    String getVerifyCode();

    void onSendingVerifyCode();

    void onVerifyCodeSent();

    void onVerifyCodeSendFailed();
}
