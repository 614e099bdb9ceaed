/*
 * Base screen for entering a device password: it inflates one layout, wires the back button and
 * watches the single password field so that the field's alignment and the action button follow
 * what has been typed. Subclasses set their own titles in initWidget and add their own onClick.
 * They can read textLength, which onTextChanged refreshes on every edit.
 */
package com.zaldemex.link.ui.device.encrypt;

import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zaldemex.library.helper.KeyboardHelper;
import com.zaldemex.library.util.CompatUtil;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.ui.account.LengthLimitInputFilter;

public class BaseEncryptFragment extends BaseFragment implements TextWatcher {
    /**
     * Number of characters in the password field after the latest edit. It stays zero until the
     * first change event.
     */
    protected int textLength;

    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.ib_right)
    QMUIAlphaImageButton mIbRight;
    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.tv_subtitle)
    TextView mTvSubtitle;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.tv_error_tips)
    TextView mTvErrorTips;
    @BindView(R.id.btn_action)
    QMUIAlphaButton mBtnAction;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_encrypt;
    }

    protected void showLoadingDialog() {
        getBaseActivity().showTipDiaog();
    }

    protected void hideLoadingDialog() {
        getBaseActivity().hideTipDialog();
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);

        DensityUtil.adaptTitleBar(mTitleBar);

        mIbLeft.setOnClickListener(v -> popBackStack());

        // 设置密码最大长度
        mEtPassword.setFilters(new InputFilter[]{new LengthLimitInputFilter(6)});
        mEtPassword.addTextChangedListener(this);
        // The button starts disabled because the field is empty; onTextChanged enables it once
        // four characters are present.
        mBtnAction.setEnabled(false);

        // 设置初始
        mEtPassword.setGravity(Gravity.START);
        // The empty field shows this hint aligned to the start. The span sets only the hint to
        // 14sp, converted to pixels, whatever size the typed text uses.
        SpannableString ss = new SpannableString(getString(R.string.pls_input_4_to_6_digit_psd));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DensityUtil.sp2px(14.0F));
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtPassword.setHint(ss);

        // 自动弹出键盘
        KeyboardHelper.showKeyboard(mEtPassword, 0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            KeyboardHelper.hideKeyboard(mEtPassword);
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard and detaches this watcher before the base teardown, so no text
        // callbacks reach this fragment once its view is gone.
        KeyboardHelper.hideKeyboard(mEtPassword);
        mEtPassword.removeTextChangedListener(this);
        super.onDestroyView();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        textLength = s.toString().length();

        if (textLength > 0) {
            // The gravity check means the layout only changes when the field goes from empty to
            // non-empty or back, not on every keystroke.
            if (mEtPassword.getGravity() != Gravity.CENTER) {
                mEtPassword.setGravity(Gravity.CENTER);
                // Letter spacing is applied only where CompatUtil reports support; otherwise the
                // text is centred with default spacing.
                if (CompatUtil.isLetterSpacingSupported()) {
                    mEtPassword.setLetterSpacing(0.5F);
                }
            }
        } else {
            if (mEtPassword.getGravity() != Gravity.START) {
                mEtPassword.setGravity(Gravity.START);
                if (CompatUtil.isLetterSpacingSupported()) {
                    mEtPassword.setLetterSpacing(0);
                }
            }
        }

        // The button turns on at four or more characters: "123" leaves it disabled and "1234"
        // enables it.
        if (textLength >= 4) {
            mBtnAction.setEnabled(true);
        } else {
            mBtnAction.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
