/*
 * Declares the WeChat login entry point and the listeners the login presenter reports through:
 * login lifecycle, WeChat not installed, and the result of sending a verification code.
 */
package com.zaldemex.link.ui.account.login;

import com.zaldemex.im.account.UserInfo;

public interface LoginContract {

    void loginWechat(WechatLoginListener listener);

    interface LoginListener {
        void onStart();
        void onSuccess(UserInfo user);
        void onFailure();
        void onCancel();
    }

    interface WechatLoginListener extends LoginListener{
        void onWechatNotInstalled();
    }

    interface VerificationCodeCallback {
        void onSuccess();
        void onFailure();
    }
}
