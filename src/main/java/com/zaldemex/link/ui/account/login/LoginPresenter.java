/*
 * Logs users in through Xiaomi OAuth, WeChat auth, or a phone number with an SMS code, and
 * requests login SMS codes. Each network chain runs on the RxJava io scheduler, stores the
 * UserInfo in UserCache, and reports to the listener on the main thread. WeChat login happens in
 * two steps: loginWechat saves the listener and opens WeChat, and the result comes back as a local
 * broadcast. WechatLoginReceiver turns that broadcast into a server login, so
 * registerWechatReceiver has to run before loginWechat.
 */
package com.zaldemex.link.ui.account.login;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.Logger;
import com.zaldemex.link.http.UserApi;
import com.zaldemex.link.http.exception.ApiException;
import com.zaldemex.link.ui.account.activity.CustomizedAuthorizedActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class LoginPresenter implements LoginContract {
    private static final String TAG = LoginPresenter.class.getSimpleName();

    /**
     * Turns a Xiaomi OAuth result into its authorization code. An error result is thrown as an
     * ApiException with the Xiaomi message and code, which sends the chain to its error handler.
     */
    private Function<XiaomiOAuthResults, String> tokenExtractor = results -> {
        if (!results.hasError()) {
            return results.getCode();
        } else {
            throw new ApiException(results.getErrorMessage(), results.getErrorCode());
        }
    };

    /**
     * Holds the listener from the latest loginWechat call; the receiver reports to it because the
     * WeChat result arrives after that call has returned.
     */
    private LoginContract.LoginListener wechatCallback;

    private WechatLoginReceiver wechatReceiver;

    public LoginPresenter() {
        wechatReceiver = new WechatLoginReceiver();
    }

    public void registerWechatReceiver() {
        // The action must match the one that WechatLoginReceiver checks.
        IntentFilter filter = new IntentFilter("com.zaldemex.intercom.ACTION_LOGIN_WEIXIN");
        LocalBroadcastManager.getInstance(DensityUtil.getContext()).registerReceiver(wechatReceiver, filter);
    }

    public void unregisterWechatReceiver() {
        LocalBroadcastManager.getInstance(DensityUtil.getContext()).unregisterReceiver(wechatReceiver);
        wechatReceiver = null;
    }

    private Observable<XiaomiOAuthFuture<XiaomiOAuthResults>> startXiaomiOAuth(Activity activity) {
        // Observable.just evaluates its argument at once, so the authorize screen starts on the
        // calling thread; only the blocking getResult later runs on io.
        return Observable.just(
                new XiaomiOAuthorize()
                        .setAppId(2882303761517626151L)
                        .setRedirectUrl("http://www.redirect.example")      // 设置回调地址
                        .setScope(xiaomiScopes())                  // 设置所需权限
                        .setKeepCookies(true)
                        .setCustomizedAuthorizeActivityClass(CustomizedAuthorizedActivity.class)           //自定义登录操作界面
                        .startGetOAuthCode(activity)
        );
    }

    private int[] xiaomiScopes() {
        return new int[]{3, 1};
    }

    /**
     * onStart runs synchronously. Then the chain blocks for the OAuth result, extracts the code,
     * exchanges it through UserApi, caches the UserInfo and calls onSuccess on the main thread.
     */
    public void loginXiaomi(Activity activity, final LoginContract.LoginListener callback) {
        callback.onStart();

        startXiaomiOAuth(activity)
                .map(XiaomiOAuthFuture::getResult)//获取授权结果
                .map(tokenExtractor)
                .flatMap(UserApi::loginXiaomi)
                .doOnNext(info -> {
                    UserCache.instance().saveUserInfo(info);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    Logger.d(TAG, String.format("loginXiaomi#%s", info.toString()));
                    callback.onSuccess(info);
                }, e -> {
                    Logger.e(TAG, e.toString());

                    // A user cancel arrives as OperationCanceledException and becomes onCancel.
                    // Any other error, including the ApiException from tokenExtractor, becomes
                    // onFailure.
                    if (e instanceof OperationCanceledException) {
                        callback.onCancel();
                    } else {
                        callback.onFailure();
                    }
                });


    }

    @Override
    public void loginWechat(LoginContract.WechatLoginListener callback) {
        // No result is reported here; it comes later through WechatLoginReceiver, which reads this
        // field.
        this.wechatCallback = callback;
        launchWechatAuth();
    }

    public void loginByPhone(String phone, String code, final LoginContract.LoginListener callback) {
        callback.onStart();
        // Unlike loginXiaomi, this never calls onCancel; every error leads to onFailure.
        UserApi.loginPhone(phone, code)
                .doOnNext(info -> {
                    UserCache.instance().saveUserInfo(info);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(info -> {
            Logger.d(TAG, String.format("login#%s", info));
            callback.onSuccess(info);
        }, e -> {
            Logger.d(TAG, String.format("login#%s", e.toString()));
            callback.onFailure();
        });
    }

    public void sendVerificationCode(String phone, VerificationCodeCallback callback) {
        UserApi.sendLoginSms(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            Logger.d(TAG, String.format("sendVerificationCode#%s", s));
            callback.onSuccess();
        }, e -> {
            Logger.e(TAG, String.format("sendVerificationCode#%s", e.toString()));
            callback.onFailure();
        });
    }

    //region 微信登录

    private void launchWechatAuth() {
        IWXAPI api = WXAPIFactory.createWXAPI(DensityUtil.getContext(), "YOUR_WECHAT_APP_ID", false);
        // When WeChat is missing, only onWechatNotInstalled is called, without onStart, and no
        // request is sent.
        if (!api.isWXAppInstalled()) {
            if (wechatCallback != null && wechatCallback instanceof WechatLoginListener) {
                ((WechatLoginListener) wechatCallback).onWechatNotInstalled();
            }
        } else {
            if (wechatCallback != null) {
                wechatCallback.onStart();
            }

            // The WeChat app answers this request only through the broadcast handled by
            // WechatLoginReceiver.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "fengyu_wx_login";
            api.sendReq(req);
        }
    }

    private void loginWithWechatCode(String code) {
        // Exchanges the code for a UserInfo and caches it. If the stored listener is null, the
        // outcome is only logged.
        UserApi.loginWechat(code)
                .doOnNext(info -> {
                    UserCache.instance().saveUserInfo(info);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    Logger.d(TAG, String.format("loginWechat#%s", info.toString()));
                    if (wechatCallback != null) {
                        wechatCallback.onSuccess(info);
                    }
                }, e -> {
                    Logger.e(TAG, e.toString());

                    if (wechatCallback != null) {
                        wechatCallback.onFailure();
                    }
                });
    }

    /**
     * Maps the response code to the stored listener: OK starts the server login, auth denied gives
     * onFailure, and user cancel gives onCancel.
     */
    class WechatLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaldemex.intercom.ACTION_LOGIN_WEIXIN".equals(action)) {
                // If the extra is missing, the code is -2. Codes other than the three cases below
                // produce no callback.
                switch (intent.getIntExtra("login_weixin_resp_code", -2)) {
                    case BaseResp.ErrCode.ERR_OK:
                        String code = intent.getStringExtra("login_weixin_code");
                        // An OK response without a code counts as a failure and is never sent to
                        // the server.
                        if (!TextUtils.isEmpty(code)) {
                            loginWithWechatCode(code);
                        } else {
                            if (wechatCallback != null) {
                                wechatCallback.onFailure();
                            }
                        }
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        if (wechatCallback != null) {
                            wechatCallback.onFailure();
                        }
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        if (wechatCallback != null) {
                            wechatCallback.onCancel();
                        }
                        break;
                }
            }
        }
    }
    //endregion

}
