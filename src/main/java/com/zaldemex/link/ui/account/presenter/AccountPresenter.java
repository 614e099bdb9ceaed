/*
 * Presenter for the login screen: it checks user input and hands each login path and SMS sending
 * to the LoginPresenter held in model, turning its callbacks into calls on the attached LoginView.
 * attachView and detachView tie the model's WeChat receiver to the view's lifetime. Each login
 * method passes a listener that shows loading on start, hands the user data to the view on
 * success, and hides loading before reporting failure or cancellation.
 */
package com.zaldemex.link.ui.account.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.zaldemex.im.account.UserInfo;
import com.zaldemex.library.base.BasePresenter;
import com.zaldemex.library.util.PhoneUtils;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.link.R;
import com.zaldemex.link.ui.account.login.LoginContract;
import com.zaldemex.link.ui.account.login.LoginPresenter;
import com.zaldemex.link.ui.account.view.LoginView;

public class AccountPresenter extends BasePresenter<LoginView> {

    /**
     * A single model instance serves every attach; its receiver is registered on each attach and
     * unregistered on each detach.
     */
    private LoginPresenter model = new LoginPresenter();

    @Override
    public void attachView(LoginView baseView) {
        super.attachView(baseView);
        model.registerWechatReceiver();
    }

    @Override
    public void detachView() {
        super.detachView();
        model.unregisterWechatReceiver();
    }

    public void loginXiaomi(Activity activity) {
        model.loginXiaomi(activity, new LoginContract.LoginListener() {
            @Override

            public void onStart() {
                getView().showLoading();
            }

            @Override
            public void onSuccess(UserInfo loginData) {
                getView().onLoginSuccess(loginData);
            }

            @Override
            public void onFailure() {
                getView().hideLoading();
                getView().onLoginFailed();
            }

            @Override
            public void onCancel() {
                getView().hideLoading();
                getView().onLoginCancelled();
            }
        });
    }

    public void loginWechat() {
        model.loginWechat(new LoginContract.WechatLoginListener() {
            @Override
            public void onWechatNotInstalled() {
                // Forwarded straight to the view without touching the loading state.
                getView().onWechatNotInstalled();
            }

            @Override
            public void onStart() {
                getView().showLoading();
            }

            @Override
            public void onSuccess(UserInfo loginData) {
                getView().onLoginSuccess(loginData);
            }

            @Override
            public void onFailure() {
                getView().hideLoading();
                getView().onLoginFailed();
            }

            @Override
            public void onCancel() {
                getView().hideLoading();
                getView().onLoginCancelled();
            }
        });
    }

    /**
     * Checks the view's current input in the same order as the bind-phone screen: empty phone,
     * empty code, phone format, then an exact length of 6. The first check that fails shows a
     * toast and returns without calling the model.
     */
    public void loginByPhoneAndCode() {
        String phone = getView().getPhone();
        String verCode = getView().getVerifyCode();

        if (TextUtils.isEmpty(phone)) {
            DensityUtil.showToast(R.string.pls_inout_phone_num);
            return;
        }

        if (TextUtils.isEmpty(verCode)) {
            DensityUtil.showToast(R.string.pls_input_verification_code);
            return;
        }

        if (!PhoneUtils.isValidPhone(phone)) {
            DensityUtil.showToast(R.string.phone_num_format_not_right);
            return;
        }

        if (verCode.length() != 6) {
            DensityUtil.showToast(R.string.verification_code_format_not_right);
            return;
        }

        model.loginByPhone(phone, verCode, new LoginContract.LoginListener() {
            @Override
            public void onStart() {
                getView().showLoading();
            }

            @Override
            public void onSuccess(UserInfo loginData) {
                getView().onLoginSuccess(loginData);
            }

            @Override
            public void onFailure() {
                getView().hideLoading();
                getView().onLoginFailed();
            }

            @Override
            public void onCancel() {
                getView().hideLoading();
                getView().onLoginCancelled();
            }
        });
    }

    public void sendVerifyCode() {
        String phoneStr = getView().getPhone();
        if (TextUtils.isEmpty(phoneStr)) {
            DensityUtil.showToast(R.string.pls_inout_phone_num);
            return;
        }
        // Only the phone number is validated before a code is requested; an empty value gets the
        // input prompt rather than a format error.
        if (!PhoneUtils.isValidPhone(phoneStr)) {
            DensityUtil.showToast(R.string.phone_num_format_not_right);
            return;
        }

        // The view is told that sending has begun before the model is called; success and failure
        // from the model are forwarded unchanged.
        getView().onSendingVerifyCode();
        model.sendVerificationCode(phoneStr, new LoginContract.VerificationCodeCallback() {
            @Override
            public void onSuccess() {
                getView().onVerifyCodeSent();
            }

            @Override
            public void onFailure() {
                getView().onVerifyCodeSendFailed();
            }
        });
    }

}
