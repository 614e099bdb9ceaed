/*
 * Collects a feedback text of up to 512 characters and an optional email, then sends them through
 * UserApi.submitFeedback. A text watcher keeps the counter label and both send buttons in step
 * with the description, and submitFeedback rechecks the trimmed input and shows a dialog while the
 * request runs. Keyboard events from KeyboardHeightHelper and focus changes on the two fields
 * decide whether the content layout is lifted or returned to its place. Both paths rely on the
 * bottom area height measured after layout.
 */
package com.zaldemex.link.ui.profile;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.KeyboardHeightHelper;
import com.zaldemex.library.util.Logger;
import com.zaldemex.library.util.ValidateUtil;
import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.library.widget.view.QMUIAlphaTextView;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.http.UserApi;

import io.reactivex.disposables.Disposable;

public class FeedbackFragment extends BaseFragment {

    /**
     * Enforced through a LengthFilter and used as the counter's denominator, so 37 typed
     * characters show as 37/512.
     */
    private static final int MAX_CHARACTER_COUNT = 512;

    @BindView(R.id.tv_left)
    TextView mTvLeft;
    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    QMUIAlphaTextView mTvRight;
    @BindView(R.id.ib_right)
    QMUIAlphaImageButton mIbRight;
    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.et_desc)
    EditText mEtDesc;
    @BindView(R.id.et_email)
    EditText mEtEmail;
    @BindView(R.id.btn_commit)
    QMUIAlphaButton mBtnCommit;
    @BindView(R.id.tv_character_count)
    TextView mTvCharacterCount;
    @BindView(R.id.bottom_view)
    View mBottomView;
    @BindView(R.id.content)
    LinearLayout mContentLayout;
    private int bottomViewHeight; // 底部输入框区域的高度
    private KeyboardHeightHelper keyboardWatcher;

    /**
     * 键盘显示隐藏监听，调整界面显示
     */
    private KeyboardHeightHelper.KeyboardChangeListener keyboardListener = new KeyboardHeightHelper.KeyboardChangeListener() {
        // Only the email field triggers a raise; when the description has focus, the content stays
        // where it is.
        @Override
        public void onKeyboardShown(int height) {
            if (bottomViewHeight < height) { // 底部输入框隐藏在键盘下面
                if (mEtEmail.isFocused()) { // 邮箱输入框获得焦点
                    raiseContent(mContentLayout);
                }
            }
        }

        @Override
        public void onKeyboardHidden(int height) {
            // Called on every hide, whatever has focus; lowerContent does nothing when the padding
            // is already zero.
            lowerContent(mContentLayout);
        }
    };

    public static FeedbackFragment newInstance() {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void initWidget(View root) {
        // 初始化界面UI
        DensityUtil.adaptTitleBar(mTitleBar);
        mTvTitle.setText(R.string.feedback_title_text);
        mTvRight.setText(R.string.feedback_send);
        mTvRight.setVisibility(View.VISIBLE);

        // 添加输入字数统计，最多输入512个字
        mEtDesc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CHARACTER_COUNT)});
        // textWatcher is an instance field set at construction, so it already exists here even
        // though it is declared further down.
        mEtDesc.addTextChangedListener(textWatcher);

        // 底部区域高度
        mBottomView.post(new Runnable() {
            @Override
            public void run() {
                bottomViewHeight = mBottomView.getMeasuredHeight();
            }
        });
        // 焦点监听
        mEtEmail.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (keyboardWatcher.isKeyboardShowing()) { // 键盘显示了
                    if (bottomViewHeight < keyboardWatcher.getKeyboardHeight()) { // 底部输入框隐藏在键盘下面
                        raiseContent(mContentLayout);
                    }
                }
            }
        });
        // Moving focus back to the description lowers the content again, mirroring the email
        // listener.
        mEtDesc.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (keyboardWatcher.isKeyboardShowing()) { // 键盘显示了
                    if (bottomViewHeight < keyboardWatcher.getKeyboardHeight()) { // 底部输入框隐藏在键盘下面
                        lowerContent(mContentLayout);
                    }
                }
            }
        });
        // 键盘监听
        keyboardWatcher = new KeyboardHeightHelper(getActivity());
        keyboardWatcher.setOnKeyboardChangeListener(keyboardListener);

        // 更新界面UI
        int length = mEtDesc.getText().toString().length();
        mBtnCommit.setEnabled(length > 0);
        mTvRight.setEnabled(length > 0);
        updateCharacterCount(length);
    }

    @OnClick({R.id.btn_commit, R.id.ib_left, R.id.tv_right})
    public void onClick(View view) {
        // btn_commit and tv_right share one case, so the title-bar send and the bottom button
        // behave identically.
        switch (view.getId()) {
            case R.id.btn_commit:
            case R.id.tv_right:
                submitFeedback();
                break;
            case R.id.ib_left:
                popBackStack();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes what initWidget attached: the description watcher and the keyboard helper.
        mEtDesc.removeTextChangedListener(textWatcher);
        keyboardWatcher.disable();
    }

    /**
     * 监听输入框的变化
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void afterTextChanged(Editable editable) {
            String content = editable.toString();
            // Whitespace-only text counts as non-empty here and enables sending; submitFeedback
            // trims it and rejects it with a toast.
            if (TextUtils.isEmpty(content)) {
                mBtnCommit.setEnabled(false);
                mTvRight.setEnabled(false);
            } else {
                mBtnCommit.setEnabled(true);
                mTvRight.setEnabled(true);
            }
            // Counts the raw length including spaces, the same length the LengthFilter limits.
            updateCharacterCount(content.length());
        }
    };

    /**
     * 更新已输入字数
     */
    @SuppressLint("DefaultLocale")
    private void updateCharacterCount(int count) {
        mTvCharacterCount.setText(String.format("%d/%d", count, MAX_CHARACTER_COUNT));
    }

    /**
     * 根据底部输入框区域的高度和键盘高度获取内容抬起或降低的高度
     *
     * @return 区域的高度
     */
    private int getKeyboardHeightOffset() {
        // Negative whenever the keyboard is taller than the bottom area, the only case in which
        // callers raise: a 300 px bottom area and an 800 px keyboard give -500, so the top padding
        // animates from 0 to -500 and pulls the content up by 500 px.
        return bottomViewHeight - keyboardWatcher.getKeyboardHeight();
    }

    /**
     * 显示键盘时抬起对应高度的区域，这样输入框不会隐藏到键盘后面
     *
     * @param viewGroup 需要显示动画效果的布局
     */
    private void raiseContent(ViewGroup viewGroup) {
        // Starts only from zero padding, so a second raise while already raised does not add
        // another offset.
        if (viewGroup.getPaddingTop() == 0) {
            ValueAnimator animator = ValueAnimator.ofInt(0, getKeyboardHeightOffset());
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(animation -> {
                viewGroup.setPadding(0, (Integer) animation.getAnimatedValue(), 0, 0);
            });
            animator.start();
        }
    }

    /**
     * 隐藏键盘时恢复内容区域到初始位置
     *
     * @param viewGroup 需要显示动画效果的布局
     */
    private void lowerContent(ViewGroup viewGroup) {
        // Animates from the current padding, which may be a value partway through a raise, back to
        // 0.
        int padding = viewGroup.getPaddingTop();
        if (padding != 0) {
            ValueAnimator animator = ValueAnimator.ofInt(padding, 0);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> viewGroup.setPadding(0, (Integer) animation.getAnimatedValue(), 0, 0));
            animator.start();
        }
    }

    /**
     * 提交反馈信息
     * 验证合法性，应该不能为空并且格式正确
     * 网络异常或者其它服务端处理失败，请求失败，给相应的提示
     * 请求成功，给出提示
     */
    private void submitFeedback() {
        // Trimmed so that a description made only of spaces is rejected.
        String content = mEtDesc.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            DensityUtil.showToast(R.string.feedback_comtent_not_null);
            return;
        }

        String email = mEtEmail.getText().toString().trim();
        // Email is optional: an empty value is sent as is, and only a non-empty one must pass
        // ValidateUtil.isEmail.
        if (!TextUtils.isEmpty(email)) {
            if (!ValidateUtil.isEmail(email)) {
                DensityUtil.showToast(R.string.email_format_not_right);
                return;
            }
        }
        // The tip dialog opens on subscribe, and doFinally closes it after success, error or
        // disposal.
        addDisposable(UserApi.submitFeedback(content, email)
                .doOnSubscribe((Disposable disposable) -> {
                    getBaseActivity().showTipDiaog();
                })
                .doFinally(() -> {
                    getBaseActivity().hideTipDialog();
                })
                .subscribe((String msg) -> {
                    Logger.debug(TAG, "success:" + msg);
                    DensityUtil.showToast(R.string.feedback_success);
                    popBackStack();
                }, throwable -> {
                    Logger.debug(TAG, "failed:" + throwable.toString());
                    DensityUtil.showToast(R.string.feedback_error);
                })
        );
    }
}
