/*
 * Runs the login screen. A two-page pager holds a third-party login page and an account/password
 * page, and the form, a stored identity or the presenter starts a login. initData fills in the
 * login server setting and connects to the IM service. Once connected, a saved identity that has a
 * password logs in by itself unless the launching intent opted out. Results arrive as LoginEvent
 * and SocketEvent posts on the event bus and are handled on the main thread: success opens
 * MainActivity and finishes, while failures hide the dialog and show a toast.
 */
package com.zaldemex.link.ui.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaldemex.im.DB.sp.LoginSp;
import com.zaldemex.im.DB.sp.SystemConfigSp;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.im.imservice.event.LoginEvent;
import com.zaldemex.im.imservice.event.SocketEvent;
import com.zaldemex.im.imservice.manager.IMLoginManager;
import com.zaldemex.im.imservice.service.IMService;
import com.zaldemex.im.imservice.support.IMServiceConnector;
import com.zaldemex.im.utils.IMUIHelper;
import com.zaldemex.library.base.BasePresenter;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.KeyboardHeightHelper;
import com.zaldemex.library.util.Logger;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseMvpActivity;
import com.zaldemex.link.ui.account.presenter.AccountPresenter;
import com.zaldemex.link.ui.account.view.LoginView;
import com.zaldemex.link.ui.main.MainActivity;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseMvpActivity implements View.OnClickListener, LoginView {

    @BindView(R.id.root_layout)
    LinearLayout rootLayout;
    @BindView(R.id.login_viewpager)
    ViewPager loginViewpager;
    @BindView(R.id.third_party_login_btn)
    TextView thirdPartyLogin;
    @BindView(R.id.account_login_btn)
    TextView accountLogin;
    @BindView(R.id.left_login_select_indicator)
    View leftLoginSelectIndicator;
    @BindView(R.id.right_login_select_indicator)
    View rightLoginSelectIndicator;

    /**
     * Views of the third-party page, looked up in pageViews[0] inside initView rather than bound
     * by annotation, because that page is inflated on its own and is not part of the activity
     * layout.
     */
    LinearLayout wechatLoginLayout;
    LinearLayout miLoginLayout;
    TextView userAgreementText;

    /**
     * Views of the account page, looked up in pageViews[1]; submitLoginForm reads the two inputs,
     * and the service callback fills passwordInput from the saved identity.
     */
    EditText accountInput;
    EditText passwordInput;
    Button loginButton;
    TextView registerText;
    TextView forgetPasswordText;

    /**
     * The two pager pages in display order, index 0 third-party and index 1 account; the adapter,
     * onPageSelected and setCurrentItem calls all rely on this order.
     */
    View[] pageViews = new View[2];

    private IMService imService;
    /**
     * Created with the activity, so it posts to the main thread; it delays both the auto login and
     * the no-identity cleanup.
     */
    private Handler handler = new Handler();
    /**
     * Defaults to true, and applyAutoLoginFlag overwrites it from the launching intent;
     * onIMServiceConnected starts an automatic login only while it is true.
     */
    private boolean autoLogin = true;
    /**
     * Set once a success event is handled, after which auth, inner and socket failure events are
     * ignored, so no error toast follows a finished login.
     */
    private boolean loginSucceeded = false;
    private KeyboardHeightHelper keyboardHelper;

    KeyboardHeightHelper.KeyboardChangeListener keyboardListener = new KeyboardHeightHelper.KeyboardChangeListener() {
        @Override
        public void onKeyboardShown(int height) {
            // Pads the root by the keyboard height minus DensityUtil.dp2px(47.0F) pixels; for
            // example, if that call gives 94, a 900px keyboard yields 806px of bottom padding,
            // lifting the form above it.
            int keyboardHeight = height - DensityUtil.dp2px(47.0F);
            rootLayout.setPadding(0,0,0, keyboardHeight);
        }

        @Override
        public void onKeyboardHidden(int height) {
            rootLayout.setPadding(0,0,0,0);
        }
    };

    /**
     * Serves the two views built in initView instead of creating views per position; each view is
     * its own key, so isViewFromObject is a plain identity check.
     */
    private class AccountPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Attaches the existing instance and returns it as the key; destroyItem detaches it
            // again, so a page is reused rather than inflated anew.
            container.addView(pageViews[position]);
            return pageViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private IMServiceConnector serviceConnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            logger.d("login#onIMServiceConnected");
            // The service is stored here, so submitLoginForm does nothing until this callback has
            // run.
            imService = serviceConnector.getIMService();
            try {
                //检测loginManager是否存在

                if (imService != null) {
                    IMLoginManager loginManager = imService.getLoginManager();
                    LoginSp loginSp = imService.getLoginSp();
                    if (loginManager != null && loginSp != null) {
                        // Auto login needs a saved identity with a non-empty password; the
                        // password is copied into the field even when autoLogin is false, so the
                        // user can still submit it by hand.
                        LoginSp.SpLoginIdentity loginIdentity = loginSp.getLoginIdentity();
                        if (loginIdentity != null) {
                            if (!TextUtils.isEmpty(loginIdentity.getPwd())) {
                                passwordInput.setText(loginIdentity.getPwd());
                                if(autoLogin) {
                                    autoLoginWithIdentity(loginIdentity);
                                    // Returning here skips handleNoLoginIdentity, whose delayed
                                    // reset would otherwise run alongside the automatic login.
                                    return;
                                }
                            }
                        }
                    }
                }
                // Reached when the service, login manager, store, identity or password is missing,
                // or when automatic login is turned off.
                handleNoLoginIdentity();
            } catch (Exception e) {
                logger.w("loadIdentity failed");

                // Any exception while reading the identity falls back to the same idle path, so
                // the screen is not left waiting.
                handleNoLoginIdentity();
            }
        }

        @Override
        public void onServiceDisconnected() {
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Waits one second on the main thread, then resets state and hides the tip dialog.
     */
    private void handleNoLoginIdentity() {
        Logger.i(TAG, "login#handleNoLoginIdentity");

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetLoginState();
                hideTipDialog();
            }
        }, 1000);
    }

    /**
     * Shows the tip dialog, then after 500ms logs in with the saved identity; the service and its
     * login manager are checked again when the delayed task runs, and if either is absent a retry
     * toast is shown instead.
     */
    private void autoLoginWithIdentity(final LoginSp.SpLoginIdentity loginIdentity) {
        Logger.i(TAG, "login#handleGotLoginIdentity");
        showTipDiaog();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "login#start auto login");
                if (imService != null && imService.getLoginManager() != null) {
                    imService.getLoginManager().login(loginIdentity);
                } else {
                    DensityUtil.showToast(R.string.login_failed_pls_retry);
                    resetLoginState();
                    hideTipDialog();
                }
            }
        }, 500);
    }

    private void resetLoginState() {

    }

    /**
     * Checks the password first and the account second, so when both are empty both toasts appear
     * and errView ends as the account field, which then takes focus.
     */
    public void submitLoginForm() {
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        boolean isErr = false;
        View errView = null;
        if (TextUtils.isEmpty(password)) {
            isErr = true;
            errView = passwordInput;
            Toast.makeText(this, getString(R.string.error_pwd_required),Toast.LENGTH_SHORT).show();
        }

        if (TextUtils.isEmpty(account)) {
            isErr = true;
            errView = accountInput;
            Toast.makeText(this, getString(R.string.error_name_required),Toast.LENGTH_SHORT).show();
        }
        if (isErr) {
            // 表单校验，如果不合法，获取第一个不合法的组件，并且获取焦点
            errView.requestFocus();
        }else {
            // 表单校验成功，就开始做业务逻辑
            // 开始登陆逻辑 startLogin
            if (imService != null) {
                // Account and password are trimmed only here, after the emptiness checks, and the
                // outcome arrives later as a LoginEvent or SocketEvent.
                showTipDiaog();
                account = account.trim();
                password = password.trim();
                imService.getLoginManager().login(account, password);
            }
        }
    }

    /**
     * Delivered by the event bus on the main thread once initListener has registered this
     * activity. Local and server success both lead to onLoginSuccess, while the two failure kinds
     * report only if no success came first; other values are ignored.
     */
    public void onEventMainThread(LoginEvent event) {
        switch (event) {
            case LOCAL_LOGIN_SUCCESS:
            case LOGIN_OK:
                onLoginSuccess(event);
                break;

            case LOGIN_AUTH_FAILED:
            case LOGIN_INNER_FAILED:
                if (!loginSucceeded) {
                    onLoginError(event);
                }
                break;
        }
    }

    /**
     * Only the two connection failures that stop a login are handled here, and the same
     * loginSucceeded guard applies.
     */
    public void onEventMainThread(SocketEvent event) {
        switch (event) {
            case CONNECT_MSG_SERVER_FAILED:
            case REQ_MSG_SERVER_ADDRS_FAILED:
                if (!loginSucceeded) {
                    onSocketError(event);
                }
                break;
        }
    }

    /**
     * Marks success before starting MainActivity and finishing, so any failure event delivered
     * afterwards is dropped.
     */
    private void onLoginSuccess(LoginEvent event) {
        hideTipDialog();
        Logger.i(TAG, "login#onLoginSuccess");
        loginSucceeded = true;
        MainActivity.start(this, null);
        finish();
    }

    private void onLoginError(LoginEvent event) {
        hideTipDialog();
        Logger.e(TAG, "login#onLoginError -> errorCode:" + event.name());

        resetLoginState();
        // IMUIHelper maps the event to a string resource id, which is resolved and shown as a
        // short toast.
        int tip = IMUIHelper.getLoginErrorTip(event);

        String errorTip = getString(tip);
        Logger.d(TAG, "login#errorTip:" + errorTip);

        Toast.makeText(this, errorTip, Toast.LENGTH_SHORT).show();
    }

    private void onSocketError(SocketEvent event) {
        hideTipDialog();
        Logger.e(TAG, "login#onLoginError -> errorCode:" + event.name());

        resetLoginState();
        // Same reporting as onLoginError, but the message resource is looked up for the socket
        // event.
        int tip = IMUIHelper.getSocketErrorTip(event);

        String errorTip = getString(tip);
        Logger.d(TAG, "login#errorTip:" + errorTip);

        Toast.makeText(this, errorTip, Toast.LENGTH_SHORT).show();

    }
    
    @Override
    protected int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Pages are inflated with no parent and attached later by the adapter; their child views
        // are found here because the binding class covers only views in the activity layout.
        pageViews[0] = LayoutInflater.from(this).inflate(R.layout.login_third_party_item, null, false);
        wechatLoginLayout = ButterKnife.findById(pageViews[0], R.id.wechat_login_layout);
        miLoginLayout = ButterKnife.findById(pageViews[0], R.id.mi_login_layout);
        userAgreementText = ButterKnife.findById(pageViews[0], R.id.user_agreement_text);

        pageViews[1] = LayoutInflater.from(this).inflate(R.layout.login_account_item, null, false);
        accountInput = ButterKnife.findById(pageViews[1], R.id.et_account);
        passwordInput = ButterKnife.findById(pageViews[1], R.id.et_password);
        loginButton = ButterKnife.findById(pageViews[1], R.id.btn_login);
        registerText = ButterKnife.findById(pageViews[1], R.id.btn_register);
        forgetPasswordText = ButterKnife.findById(pageViews[1], R.id.tv_forget_password);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getResources().getString(R.string.agreement_and_privacy_policies));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // Spans from 0 to the full length, so the whole agreement text is underlined.
        spannableStringBuilder.setSpan(underlineSpan, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userAgreementText.setText(spannableStringBuilder);

        loginViewpager.setAdapter(new AccountPagerAdapter());

        // The listener pads the root while the keyboard is open; onDestroy disables this helper.
        keyboardHelper = new KeyboardHeightHelper(this);
        keyboardHelper.setOnKeyboardChangeListener(keyboardListener);

        // Reads the intent's opt-out flag into autoLogin, which the service connection callback
        // later checks.
        applyAutoLoginFlag();
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initData() {
        /** 初始化系统配置 */
        SystemConfigSp.instance().init(getApplicationContext());
        // Fills the login server setting only when none is stored, taking the im_login_server
        // property if present and a built-in address otherwise; a stored value is never
        // overwritten.
        if (TextUtils.isEmpty(SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER))) {
            String loginServer = AppConstants.CONFIG_PROPERTIES.get("im_login_server");
            SystemConfigSp.instance().setStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER, !TextUtils.isEmpty(loginServer) ? loginServer : "http://203.0.113.10:8080/access_server/login/");
        }
        //连接IMService
        serviceConnector.connect(this);
    }

    @Override
    protected void initListener() {

        // Keeps the two indicators in step with the selected page, and hides the keyboard on the
        // third-party page, which has no input fields.
        loginViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    leftLoginSelectIndicator.setVisibility(View.VISIBLE);
                    rightLoginSelectIndicator.setVisibility(View.INVISIBLE);
                    hideKeyboard();
                } else if (position == 1) {
                    leftLoginSelectIndicator.setVisibility(View.INVISIBLE);
                    rightLoginSelectIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts on the account page.
        loginViewpager.setCurrentItem(1);
        thirdPartyLogin.setOnClickListener(this);
        accountLogin.setOnClickListener(this);
        wechatLoginLayout.setOnClickListener(this);
        miLoginLayout.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);

        // Registration enables the onEventMainThread handlers; onDestroy undoes it.
        EventBus.getDefault().register(this);

    }

    private void applyAutoLoginFlag() {
        autoLogin = shouldAutoLogin();
    }

    /**
     * Returns false only when the intent carries login_not_auto set to true; with no intent or no
     * extra, automatic login stays on.
     */
    private boolean shouldAutoLogin() {
        Intent intent = getIntent();
        if (intent != null) {
            boolean notAutoLogin = intent.getBooleanExtra("login_not_auto", false);
            Logger.d(TAG, "login#notAutoLogin:" + "notAutoLogin");
            return !notAutoLogin;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Tab labels switch pages, third-party options go to the presenter, and the login button
        // hides the keyboard before submitting the form.
        switch (v.getId()) {
            case R.id.third_party_login_btn:
                loginViewpager.setCurrentItem(0);
                break;

            case R.id.account_login_btn:
                loginViewpager.setCurrentItem(1);
                break;

            case R.id.wechat_login_layout:
                ((AccountPresenter)presenter).loginWechat();
                break;

            case R.id.mi_login_layout:
                ((AccountPresenter)presenter).loginXiaomi(this);
                break;

            case R.id.user_agreement_text:
                DensityUtil.showToast("3");
                break;

            case R.id.btn_login:
                hideKeyboard();
                submitLoginForm();
                break;

            case R.id.btn_register:
                DensityUtil.showToast("5");
                break;

            case R.id.tv_forget_password:
                DensityUtil.showToast("6");
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        keyboardHelper.disable();
        serviceConnector.disconnect(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * createPresenter delegates here, and onClick casts the stored presenter back to
     * AccountPresenter for the third-party logins.
     */
    protected AccountPresenter buildPresenter() {
        return new AccountPresenter();
    }

    @Override
    public void showLoading() {
        showLoadingDialog(R.string.logging);
    }

    @Override
    public void hideLoading() {
        hideTipDialog();
    }

    /**
     * Both LoginView getters return empty strings, since this screen has no phone or code field.
     */
    @Override
    public String getPhone() {
        return "";
    }

    @Override
    public String getVerifyCode() {
        return "";
    }

    /**
     * These presenter callbacks only show toasts; unlike the event-bus path, they neither open
     * MainActivity nor finish.
     */
    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        DensityUtil.showToast(R.string.login_success);
    }

    @Override
    public void onLoginFailed() {
        DensityUtil.showToast(R.string.login_failed);
    }

    @Override
    public void onLoginCancelled() {
        DensityUtil.showToast(R.string.cancel_login);
    }

    @Override
    public void onSendingVerifyCode() {

    }

    @Override
    public void onVerifyCodeSent() {

    }

    @Override
    public void onVerifyCodeSendFailed() {

    }

    @Override
    public void onWechatNotInstalled() {

    }

    // 强制隐藏输入法键盘
    private void hideKeyboard() {
        // The decor view's window token lets this close the keyboard whichever field has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

    }
}
