/*
 * Shows the cached user's phone number and unbinds it after the user types it again. The first tap
 * on the unbind button only reveals the input field. The next tap validates the trimmed text and
 * calls UserApi.unbindPhone, with a tip dialog shown until a result arrives. Success clears the
 * cached phone, notifies the target fragment with request code 3 and pops. Failure logs the error
 * and asks for re-entry. The view fields are filled by UnbindPhoneFragment_ViewBinding.
 */
package com.zaldemex.link.ui.account.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.library.util.Logger;
import com.zaldemex.library.util.PhoneUtils;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.view.ClearEditText;
import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.http.UserApi;

/**
 * 手机号码验证
 */
public class UnbindPhoneFragment extends BaseFragment {

    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.btn_unbind)
    QMUIAlphaButton mBtnUnbind;
    @BindView(R.id.et_phone)
    ClearEditText mEtPhone;

    /**
     * 跳转方法, 生成新的Fragment, 初始化该Fragment需要传递的参数
     *
     * @return a new instance of UnbindPhoneFragment
     * Use the {@link UnbindPhoneFragment#newInstance} factory method to
     * create an instance of this fragment.
     */
    public static UnbindPhoneFragment newInstance() {
        UnbindPhoneFragment fragment = new UnbindPhoneFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unbind_phone;
    }

    @Override
    protected void initWidget(View root) {
        DensityUtil.adaptTitleBar(mTitleBar);
        mTvTitle.setText(R.string.phone_number);
        UserInfo userInfo = UserCache.instance().getUserInfo();
        // Assumes UserCache already holds user info; a null userInfo would throw here.
        mTvPhone.setText(userInfo.phone);
    }

    @OnClick({R.id.ib_left, R.id.btn_unbind})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                popBackStack();
                break;
            case R.id.btn_unbind:
                // A two-step button: revealing the input is the whole first action, so a request
                // is never sent before the user has seen the field.
                if (mEtPhone.getVisibility() != View.VISIBLE) {
                    mEtPhone.setVisibility(View.VISIBLE);
                } else {
                    String input = mEtPhone.getText().toString().trim();
                    // An invalid number only produces a toast; no request is made and the field
                    // keeps its text.
                    if (PhoneUtils.isValidPhone(input)) {
                        unbindPhone(input);
                    } else {
                        DensityUtil.showToast(R.string.phone_format_not_right);
                    }
                }
                break;
        }
    }

    private void unbindPhone(String phone) {
        // The dialog is shown before subscribing, and both callbacks hide it, so it is never left
        // open after a result or an error.
        getBaseActivity().showTipDiaog();
        UserApi.unbindPhone(phone).subscribe(result -> {
            DensityUtil.showToast(R.string.unbind_success);
            getBaseActivity().hideTipDialog();
            // The cached phone is cleared before the target is notified, so a target that reads
            // UserCache in onActivityResult already sees no phone.
            UserCache.instance().clearPhone();
            // Request code 3 with RESULT_OK and null data; a target fragment must have been set.
            getTargetFragment().onActivityResult(3, Activity.RESULT_OK, null);
            popBackStack();
        }, throwable -> {
            Logger.e(TAG, "unbindPhone#" + throwable.toString());
            // Every error type gets this same toast asking the user to re-enter the original
            // number.
            DensityUtil.showToast(R.string.original_phone_num_error_pls_re_input);
            getBaseActivity().hideTipDialog();
        });
    }
}
