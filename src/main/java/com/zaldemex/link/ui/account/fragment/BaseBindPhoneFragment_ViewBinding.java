/*
 * Connects BaseBindPhoneFragment to its inflated layout in the ButterKnife style. The constructor
 * looks up each view by id, stores it in the target's fields and forwards clicks on three views to
 * target.onClick, and unbind reverses all of it. The three clicked views are also kept here so
 * that unbind can detach their listeners.
 */
package com.zaldemex.link.ui.account.fragment;

import android.support.annotation.UiThread;
import android.support.v4.widget.Space;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.ClearEditText;
import com.zaldemex.link.R;

public class BaseBindPhoneFragment_ViewBinding<T extends BaseBindPhoneFragment> implements Unbinder {

    /**
     * Non-null from construction until unbind; unbind uses null to detect a second call.
     */
    protected T target;

    private View rightView;
    private View obtainCodeView;
    private View bindPhoneView;

    @UiThread
    public BaseBindPhoneFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // A required lookup throws, naming the field, if the id is absent or the view has another
        // type, so the layout and the field types must stay in step.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
        target.mIbLeft = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", ImageButton.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        // Looked up as a plain View first so the same instance can be cast into the field and also
        // given the click listener.
        View rightView = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onClick'");
        target.mTvRight = Utils.castView(rightView, R.id.tv_right, "field 'mTvRight'", TextView.class);
        this.rightView = rightView;
        // The debouncing listener ignores rapid repeat clicks, then calls the single onClick,
        // which tells the views apart by id.
        rightView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", ClearEditText.class);
        target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtVerifyCode'", EditText.class);
        View obtainCodeView = Utils.findRequiredView(source, R.id.tv_obtain_verify_code, "field 'mTvObtainVerifyCode' and method 'onClick'");
        target.mTvObtainVerifyCode = Utils.castView(obtainCodeView, R.id.tv_obtain_verify_code, "field 'mTvObtainVerifyCode'", TextView.class);
        this.obtainCodeView = obtainCodeView;
        obtainCodeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mBindContainer = Utils.findRequiredViewAsType(source, R.id.bind_container, "field 'mBindContainer'", LinearLayout.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", LinearLayout.class);
        target.mSpace = Utils.findRequiredViewAsType(source, R.id.space, "field 'mSpace'", Space.class);

        // The bind button has no field in the fragment; only its listener is wired, which is why
        // the message names just the method.
        View bindPhoneView = Utils.findRequiredView(source, R.id.btn_bind_phone, "method 'onClick'");
        this.bindPhoneView = bindPhoneView;
        bindPhoneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

    }


    @Override
    public void unbind() {
        // Read into a local and checked first, so a second unbind throws instead of clearing
        // again.
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mTitleBar = null;
        target.mIbLeft = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.mEtAccount = null;
        target.mEtVerifyCode = null;
        target.mTvObtainVerifyCode = null;
        target.mBindContainer = null;
        target.mContent = null;
        target.mSpace = null;

        // The anonymous listeners capture target, so removing them stops the views from holding
        // the fragment after it is released.
        rightView.setOnClickListener(null);
        rightView = null;
        obtainCodeView.setOnClickListener(null);
        obtainCodeView = null;
        bindPhoneView.setOnClickListener(null);
        bindPhoneView = null;

        this.target = null;
    }
}
