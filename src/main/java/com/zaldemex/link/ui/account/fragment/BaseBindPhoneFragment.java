/*
 * Binds a phone number to the current account: the user enters a number, requests an SMS code,
 * then submits both. Subclasses decide what happens after a successful bind or a skip, and which
 * background the form uses. onClick validates the input before calling sendVerifyCode or
 * bindPhone, and each of those reacts in its UserApi subscribe callbacks. A successful SMS request
 * starts a countdown that keeps the request view disabled. When the keyboard shows, the form is
 * shifted up by animating a negative top padding, which is put back when the keyboard hides.
 */
package com.zaldemex.link.ui.account.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.support.annotation.DrawableRes;
import android.support.v4.widget.Space;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.im.account.UserCache;
import com.zaldemex.library.util.KeyboardHeightHelper;
import com.zaldemex.library.util.Logger;
import com.zaldemex.library.util.PhoneUtils;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.view.ClearEditText;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.http.UserApi;
import com.zaldemex.link.http.exception.ApiException;
import com.zaldemex.link.ui.account.LengthLimitInputFilter;

public abstract class BaseBindPhoneFragment extends BaseFragment {

    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.ib_left)
    ImageButton mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.et_account)
    ClearEditText mEtAccount;
    @BindView(R.id.et_verify_code)
    EditText mEtVerifyCode;
    @BindView(R.id.tv_obtain_verify_code)
    TextView mTvObtainVerifyCode;
    @BindView(R.id.bind_container)
    LinearLayout mBindContainer;
    @BindView(R.id.content)
    LinearLayout mContent;
    @BindView(R.id.space)
    Space mSpace;

    /**
     * Measured height of mSpace in pixels, 0 until the posted measurement runs; onKeyboardShown
     * compares it with the keyboard height and getPaddingOffset subtracts from it.
     */
    private int spaceHeight;
    private KeyboardHeightHelper keyboardHelper;
    private KeyboardHeightHelper.KeyboardChangeListener keyboardListener = new KeyboardHeightHelper.KeyboardChangeListener() {
        @Override
        public void onKeyboardShown(int height) {
            // The form moves only when the keyboard is taller than the spare space and one of the
            // two inputs has focus. While spaceHeight is still 0, any positive height passes this
            // check.
            if (spaceHeight < height) {
                if (mEtVerifyCode.isFocused() || mEtAccount.isFocused()) {
                    raiseLayout(mContent);
                }
            }
        }

        @Override
        public void onKeyboardHidden(int height) {
            // Runs for every hide, whatever has focus; restoreLayout does nothing when the padding
            // is already 0.
            restoreLayout(mContent);
        }
    };

    /**
     * 60500 ms with a 1000 ms interval: the first tick shows 60500 / 1000 = 60, and the extra half
     * second keeps a tick that arrives a few milliseconds late, such as 59495, on 59 instead of
     * dropping to 58.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60500, 1000L) {
        @SuppressLint("DefaultLocale")
        @Override
        public void onTick(long millisUntilFinished) {
            mTvObtainVerifyCode.setText(String.format(getString(R.string.d_second_re_rend), millisUntilFinished / 1000L));

        }

        @Override
        public void onFinish() {
            // The request view is re-enabled only here, so no new code can be requested until the
            // countdown after a successful send has ended.
            mTvObtainVerifyCode.setEnabled(true);
            mTvObtainVerifyCode.setText(R.string.re_get);
        }
    };

    protected abstract void onPhoneBound();

    protected abstract void onSkip();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_phone;
    }

    @Override
    protected void initWidget(View root) {
        DensityUtil.adaptTitleBar(mTitleBar);

        mBindContainer.setBackgroundResource(getContainerBackgroundRes());

        // The title bar offers skip instead of back.
        mIbLeft.setVisibility(View.GONE);
        mTvRight.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.bind_phone);
        mTvRight.setText(R.string.bind_skip);
        SpannableString accHint = new SpannableString(getString(R.string.pls_inout_phone_num));
        // One span of 14 dp, converted to pixels, is shared by both hints, so the hints keep that
        // size whatever the inputs' text size is.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtil.dp2px(14.0f));
        accHint.setSpan(sizeSpan, 0, accHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtAccount.setHint(accHint);
        mEtAccount.setFilters(new InputFilter[]{new LengthLimitInputFilter(11)});

        SpannableString verHint = new SpannableString(getString(R.string.pls_input_verification_code));
        verHint.setSpan(sizeSpan, 0, verHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtVerifyCode.setHint(verHint);
        // The limit of 6 matches the exact-length check on the code in onClick; the phone field
        // above is built with 11.
        mEtVerifyCode.setFilters(new InputFilter[]{new LengthLimitInputFilter(6)});

// 记录占位高度，键盘弹出时据此上移内容
        mSpace.post(() ->
                spaceHeight = mSpace.getMeasuredHeight());

        keyboardHelper = new KeyboardHeightHelper(getActivity());
        keyboardHelper.setOnKeyboardChangeListener(keyboardListener);
    }

    private void cancelCountDown() {
        countDownTimer.cancel();
    }

    private void startCountDown() {
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown and the keyboard callbacks, so they no longer write to this
        // fragment's views once the view is destroyed.
        cancelCountDown();
        keyboardHelper.disable();
    }

    @OnClick({R.id.tv_right, R.id.tv_obtain_verify_code, R.id.btn_bind_phone})
    public void onClick(View view) {
        // Empty checks run before format checks, so a blank field gets the input prompt rather
        // than a format error.
        switch (view.getId()) {
            case R.id.tv_right:
                onSkip();
                break;
            case R.id.tv_obtain_verify_code:
                String phoneStr = mEtAccount.getText().toString().trim();
                if (TextUtils.isEmpty(phoneStr)) {
                    DensityUtil.showToast(R.string.pls_inout_phone_num);
                } else if (!PhoneUtils.isValidPhone(phoneStr)) {
                    DensityUtil.showToast(R.string.phone_num_format_not_right);
                } else {
                    sendVerifyCode(phoneStr);
                }
                break;
            case R.id.btn_bind_phone:
                String phone = mEtAccount.getText().toString().trim();
                String verCode = mEtVerifyCode.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    DensityUtil.showToast(R.string.pls_inout_phone_num);
                } else if (TextUtils.isEmpty(verCode)) {
                    DensityUtil.showToast(R.string.pls_input_verification_code);
                } else if (!PhoneUtils.isValidPhone(phone)) {
                    DensityUtil.showToast(R.string.phone_num_format_not_right);
                } else if (verCode.length() != 6) {
                    DensityUtil.showToast(R.string.verification_code_format_not_right);
                } else {
                    bindPhone(phone, verCode);
                }
                break;
            default:
                break;
        }
    }

    private void bindPhone(final String phone, String code) {
        // The tip dialog is hidden in both branches before the subclass is notified or a toast is
        // shown.
        getBaseActivity().showTipDiaog();
        addDisposable(UserApi.bindPhone(phone, code).subscribe(
                response -> {
                    Logger.debug(TAG, "bindPhone#" + response);
                    // UserCache stores the formatted form of the number, not the raw input.
                    String numberFormat = PhoneUtils.formatPhone(phone);
                    UserCache.instance().setPhone(numberFormat);
                    getBaseActivity().hideTipDialog();
                    onPhoneBound();
                },
                error -> {
                    Logger.error(TAG, String.format("bindPhone#%s", error.toString()));
                    getBaseActivity().hideTipDialog();
                    // An ApiException with code 12 shows one message and any other code shows
                    // another; every other error type is reported as a network failure.
                    if (error instanceof ApiException) {
                        if (((ApiException) error).getCode() == 12) {
                            DensityUtil.showToast(R.string.current_phone_had_registered);
                        } else {
                            DensityUtil.showToast(R.string.current_phone_had_bind_other_number);
                        }
                    } else {
                        DensityUtil.showToast(R.string.net_error_pls_wait_retry);
                    }
                }
        ));
    }

    private void sendVerifyCode(String phone) {
        // Disabled before the request so that repeated taps cannot send again while it is pending;
        // on success it stays disabled until the countdown finishes.
        mTvObtainVerifyCode.setEnabled(false);

        addDisposable(UserApi.sendSms(phone)
                .subscribe(response -> {
                    Logger.debug(TAG, "sendVerifyCode#" + response);
                    DensityUtil.showToast(R.string.send_success);
                    startCountDown();
                }, error -> {
                    Logger.error(TAG, "sendVerifyCode#" + error.toString());
                    // Every failure shows the same message whatever the error, and re-enabling the
                    // view lets the user retry at once.
                    DensityUtil.showToast(R.string.too_frequent_operation);
                    mTvObtainVerifyCode.setEnabled(true);
                }));

    }

    private int getPaddingOffset() {
        // Example: spaceHeight 300 and a keyboard height of 800 give -500, a negative top padding
        // that pulls the content up by the part of the keyboard the space cannot absorb.
        return spaceHeight - keyboardHelper.getKeyboardHeight();
    }

    private void raiseLayout(final ViewGroup viewGroup) {
        // Starts only from rest, so repeated shown events while the form is already raised do not
        // restart the animation.
        if (viewGroup.getPaddingTop() == 0) {
            ValueAnimator animator = ValueAnimator.ofInt(0, getPaddingOffset());
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(animation ->
                    viewGroup.setPadding(0, (Integer) animation.getAnimatedValue(), 0, 0));
            animator.start();
        }
    }

    private void restoreLayout(final ViewGroup viewGroup) {
        int paddingTop = viewGroup.getPaddingTop();
        if (paddingTop != 0) {
            // Animates from whatever padding is current, including a value midway through a raise,
            // back to 0 over 200 ms.
            ValueAnimator animator = ValueAnimator.ofInt(paddingTop, 0);
            animator.setDuration(200);
            animator.addUpdateListener(animation ->
                    viewGroup.setPadding(0, (Integer) animation.getAnimatedValue(), 0, 0));
            animator.start();
        }
    }

    @DrawableRes
    protected abstract int getContainerBackgroundRes();
}
