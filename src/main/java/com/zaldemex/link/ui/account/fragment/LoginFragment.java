/*
 * Login screen for phone and verification code that also offers two third-party logins; every
 * button forwards to AccountPresenter, which reports back through the LoginView callbacks. A
 * presenter success and a LoginEvent posted on EventBus both end in handleLoginEvent, which picks
 * the profile form, the phone-binding screen or the main activity. A keyboard listener slides the
 * input panel up by animating its top padding when the keyboard would cover it. A countdown timer
 * locks the resend control for about a minute after a code is sent. EventBus registration happens
 * in initWidget and is undone in onDestroyView.
 */
package com.zaldemex.link.ui.account.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.Space;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.im.imservice.event.LoginEvent;
import com.zaldemex.library.base.BasePresenter;
import com.zaldemex.library.util.AppUtils;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.KeyboardHeightHelper;
import com.zaldemex.library.util.Preconditions;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.library.widget.view.ClearEditText;
import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseMvpFragment;
import com.zaldemex.link.ui.account.LengthLimitInputFilter;
import com.zaldemex.link.ui.account.presenter.AccountPresenter;
import com.zaldemex.link.ui.account.view.LoginView;
import com.zaldemex.link.ui.main.MainActivity;
import com.zaldemex.link.ui.web.WebActivity;

import de.greenrobot.event.EventBus;

public class LoginFragment extends BaseMvpFragment implements CompoundButton
        .OnCheckedChangeListener, LoginView {
    @BindView(R.id.space)
    Space mSpace;
    @BindView(R.id.et_account)
    ClearEditText mEtAccount;
    @BindView(R.id.et_verify_code)
    EditText mEtVerifyCode;
    @BindView(R.id.tv_obtain_verify_code)
    TextView mTvObtainVerifyCode;
    @BindView(R.id.btn_login)
    QMUIAlphaButton mBtnLogin;
    @BindView(R.id.checkbox)
    CheckBox mCheckBox;
    @BindView(R.id.input_panel)
    LinearLayout mInputPanel;
    @BindView(R.id.tv_user_agree)
    TextView tvUserAgree;
    private KeyboardHeightHelper keyboardHelper;
    /**
     * Measured height of the spacer above the input panel, set after layout. Until then it is 0,
     * so any keyboard height counts as larger.
     */
    private int spaceHeight;
    private KeyboardHeightHelper.KeyboardChangeListener keyboardListener = new KeyboardHeightHelper
            .KeyboardChangeListener() {

        @Override
        public void onKeyboardShown(int keyboardHeight) {
            // The panel is raised only when the keyboard is taller than the spacer and a text
            // field has focus; for example, a 300 px spacer with a 250 px keyboard leaves the
            // layout untouched.
            if (spaceHeight < keyboardHeight && (mEtVerifyCode.isFocused() || mEtAccount.isFocused())) {
                raiseLayout(mInputPanel);
            }
        }

        @Override
        public void onKeyboardHidden(int keyboardHeight) {
            // Hiding always restores, and restoreLayout does nothing if the padding is already 0.
            restoreLayout(mInputPanel);
        }
    };
    /**
     * Runs for 60.5 s with a tick each second. A tick shows millisUntilFinished / 1000 truncated,
     * so the extra 500 ms makes the first tick read 60 instead of 59 once a few milliseconds have
     * passed. The resend control stays disabled from onSendingVerifyCode until onFinish.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60500, 1000) {

        @SuppressLint("DefaultLocale")
        @Override
        public void onTick(long millisUntilFinished) {
            mTvObtainVerifyCode.setText(String.format(getString(R.string.d_second_re_rend), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            mTvObtainVerifyCode.setEnabled(true);
            mTvObtainVerifyCode.setText(R.string.re_get);
        }
    };

    /**
     * The casts in onClick rely on createPresenter returning an AccountPresenter.
     */
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initWidget(View root) {
        SpannableString phoneHint = new SpannableString(getString(R.string.pls_inout_phone_num));
        // One span of 14 sp, converted to pixels, sizes both hints regardless of the fields' text
        // size.
        AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(DensityUtil.sp2px(14.0F));
        phoneHint.setSpan(spanSize, 0, phoneHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtAccount.setHint(phoneHint);
        mEtAccount.setFilters(new InputFilter[]{new LengthLimitInputFilter(11)});

        SpannableString codeHint = new SpannableString(getString(R.string.pls_input_verification_code));
        codeHint.setSpan(spanSize, 0, codeHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtVerifyCode.setHint(codeHint);
        mEtVerifyCode.setFilters(new InputFilter[]{new LengthLimitInputFilter(6)});

        // The agreement text from the layout is made white and underlined along its whole length.
        SpannableStringBuilder spannable = new SpannableStringBuilder(tvUserAgree.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(underlineSpan, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvUserAgree.setText(spannable);

        mCheckBox.setOnCheckedChangeListener(this);
        // The height is read in a posted runnable because the spacer has not been measured yet
        // while initWidget runs.
        mSpace.post(() -> spaceHeight = mSpace.getMeasuredHeight());
        keyboardHelper = new KeyboardHeightHelper(getActivity());
        keyboardHelper.setOnKeyboardChangeListener(keyboardListener);
        // Registered here and unregistered in onDestroyView, so each view creation must be paired
        // with one destruction, or EventBus throws on double registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        keyboardHelper.disable();
    }

    private int computeKeyboardOffset() {
        // Example: a 400 px spacer and a 700 px keyboard give -300 px of top padding, which
        // lifts the content.
        return spaceHeight - keyboardHelper.getKeyboardHeight();
    }

    /**
     * Animates the top padding from 0 to the negative offset over 200 ms. The zero check keeps a
     * repeated keyboard-shown callback from restarting the lift while the panel is already raised.
     */
    private void raiseLayout(final ViewGroup layout) {
        if (layout.getPaddingTop() == 0) {
            ValueAnimator animator = ValueAnimator.ofInt(0, computeKeyboardOffset());
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(animation -> {
                layout.setPadding(0, (Integer) animation.getAnimatedValue(), 0, 0);
            });
            animator.start();
        }
    }

    /**
     * Animates from the current padding back to 0, so it also reverses a lift that is still in
     * progress.
     */
    private void restoreLayout(final ViewGroup layout) {
        int paddingTop = layout.getPaddingTop();
        if (paddingTop != 0) {
            ValueAnimator animator = ValueAnimator.ofInt(paddingTop, 0);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> {
                layout.setPadding(0, (Integer) animation.getAnimatedValue(), 0, 0);
            });
            animator.start();
        }
    }

    @OnClick({R.id.btn_xiaomi,
              R.id.btn_wechat,
              R.id.tv_obtain_verify_code,
              R.id.btn_login,
              R.id.tv_user_agree})
    public void onClick(View view) {
        // The phone login reads its input back through getPhone and getVerifyCode once the
        // presenter asks for them.
        switch (view.getId()) {
            case R.id.btn_xiaomi:
                ((AccountPresenter) presenter).loginXiaomi(getActivity());
                break;
            case R.id.btn_wechat:
                ((AccountPresenter) presenter).loginWechat();
                break;
            case R.id.tv_obtain_verify_code:
                ((AccountPresenter) presenter).sendVerifyCode();
                break;
            case R.id.btn_login:
                ((AccountPresenter) presenter).loginByPhoneAndCode();
                break;
            case R.id.tv_user_agree:
                // The language check picks which of the two agreement pages to open.
                if (Preconditions.isChinese()) {
                    WebActivity.launch(getContext(), "https://legal.example/resources/a_p.html");

                } else {
                    WebActivity.launch(getContext(), "https://legal.example/resources/a_p_en.html");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Login stays enabled only while the agreement box is ticked.
        if (isChecked) {
            mBtnLogin.setEnabled(true);
        } else {
            mBtnLogin.setEnabled(false);
        }
    }

    protected AccountPresenter createPresenter() {
        return new AccountPresenter();
    }

    @Override
    public void showLoading() {
        getBaseActivity().showTipDiaog();
    }

    @Override
    public void hideLoading() {
        getBaseActivity().hideTipDialog();
    }

    @Override
    public String getPhone() {
        return mEtAccount.getText().toString().trim();
    }

    @Override
    public String getVerifyCode() {
        return mEtVerifyCode.getText().toString().trim();
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        handleLoginEvent(null);
    }

    /**
     * EventBus calls this on the main thread for each posted LoginEvent. The dialog is hidden for
     * every event, but only the listed values act, and any other value is ignored.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        getBaseActivity().hideTipDialog();
        switch (loginEvent) {
            case LOGIN_OK:
            case LOCAL_LOGIN_SUCCESS:
                handleLoginEvent(loginEvent);
                break;
            case LOGIN_AUTH_FAILED:
            case LOGIN_INNER_FAILED:
                DensityUtil.showToast(R.string.login_failed);
                break;
        }
    }

    /**
     * The decision rests only on the cached UserInfo and one stored flag.
     */
    private void handleLoginEvent(LoginEvent loginEvent) {
        hideLoading();
        UserInfo userInfo = UserCache.instance().getUserInfo();

        if (userInfo.is_first_login == 1 && "phone".equals(userInfo.loginType)) {
            // 首次手机登录
            replaceFragment(ImproveInformationFragment.newInstance(), false);
        } else {
            // is_first_login in the sp_app preferences defaults to true and is set to false the
            // first time the bind screen is shown. An unbound account is therefore offered binding
            // once per preference store, even across different accounts.
            PreferenceHelper spUtil = PreferenceHelper.getInstance("sp_app");
            boolean isFirstLogin = spUtil.getBoolean("is_first_login", true);

            if (userInfo.phone_isBound == 0 && isFirstLogin) {
                spUtil.putBoolean("is_first_login", false);
                replaceFragment(LoginBindPhoneFragment.newInstance(), false);
            } else {
                // Only this branch sends the initialize broadcast; the profile and binding
                // branches do not.
                MainActivity.start(getContext(), "");
                getBaseActivity().finish();
                sendInitializeBroadcast();
            }
        }
    }

    private void sendInitializeBroadcast() {
        Intent intent = new Intent("com.zaldemex.link.INITIALIZE");
        // Sent through LocalBroadcastManager, so only receivers registered inside this process get
        // it.
        intent.setPackage(DensityUtil.getPackageName());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void onLoginFailed() {
        DensityUtil.showToast(R.string.login_failed_pls_retry);
    }

    @Override
    public void onLoginCancelled() {
        DensityUtil.showToast(R.string.login_cancel);
    }

    @Override
    public void onWechatNotInstalled() {
        showWeChatDownloadDialog(getContext());
    }

    @Override
    public void onSendingVerifyCode() {
        // Disabled while the request is in flight so a code cannot be requested twice. A failure
        // re-enables the control, while a success leaves it disabled until the countdown finishes.
        mTvObtainVerifyCode.setEnabled(false);
    }

    @Override
    public void onVerifyCodeSent() {
        DensityUtil.showToast(R.string.send_success);
        startCountDown();
    }

    @Override
    public void onVerifyCodeSendFailed() {
        mTvObtainVerifyCode.setEnabled(true);
        DensityUtil.showToast(R.string.too_frequent_operation);
    }

    private void showWeChatDownloadDialog(Context context) {
        // The positive button opens the download page through AppUtils, and cancel only closes the
        // dialog.
        new MaterialDialog.Builder(context)
                .content(R.string.login_confirm_download_wechat)
                .contentColorRes(R.color.black80)
                .negativeText(R.string.common_cancel)
                .negativeColorRes(R.color.text_select_color)
                .positiveText(R.string.common_download)
                .positiveColorRes(R.color.text_select_color)
                .onPositive((dialog, which) -> AppUtils.openWeChatDownloadPage(context))
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the timer here keeps onTick from writing to the view after it is unbound.
        cancelCountDown();
        EventBus.getDefault().unregister(this);
    }

    private void cancelCountDown() {
        countDownTimer.cancel();
    }

    private void startCountDown() {
        countDownTimer.start();
    }
}
