/*
 * Connects the login fragment's views to its fields and sends five clickable views to the
 * fragment's single onClick handler, using Butter Knife's Utils lookups. The constructor finds
 * each view in the source hierarchy, casts it, and stores it on the target. For each clickable
 * view it also keeps its own reference, so unbind can later remove the listener. unbind must run
 * once after construction: it nulls the target's fields, detaches every listener and drops the
 * target.
 */
package com.zaldemex.link.ui.account.fragment;

import android.support.annotation.UiThread;
import android.support.v4.widget.Space;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.ClearEditText;
import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.link.R;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
    protected T target;
    /**
     * These five references exist only so unbind can clear the click listeners. The wechat and
     * xiaomi buttons have no matching field on the target, so this is the only place they are
     * held.
     */
    private View obtainVerifyCodeView;
    private View loginButton;
    private View userAgreeView;
    private View wechatButton;
    private View xiaomiButton;

    @UiThread
    public LoginFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", ClearEditText.class);
        target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtVerifyCode'", EditText.class);
        // findRequiredView fails if the id is absent from the layout. The description string names
        // the field and the method so that failure identifies which binding broke.
        View view = Utils.findRequiredView(source, R.id.tv_obtain_verify_code, "field 'mTvObtainVerifyCode' and method 'onClick'");
        target.mTvObtainVerifyCode = Utils.castView(view, R.id.tv_obtain_verify_code, "field 'mTvObtainVerifyCode'", TextView.class);
        obtainVerifyCodeView = view;
        // Butter Knife's debouncing listener drops a click that arrives before the previous
        // debounced click has finished. Rapid taps on any of these views therefore reach onClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener forwards to the same target.onClick, so the fragment must tell
                // the views apart by their ids.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
        target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", QMUIAlphaButton.class);
        loginButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_user_agree, "field 'tvUserAgree' and method 'onClick'");
        target.tvUserAgree = Utils.castView(view, R.id.tv_user_agree, "field 'tvUserAgree'", TextView.class);
        userAgreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
        target.mInputPanel = Utils.findRequiredViewAsType(source, R.id.input_panel, "field 'mInputPanel'", LinearLayout.class);
        target.mSpace = Utils.findRequiredViewAsType(source, R.id.space, "field 'mSpace'", Space.class);
        // Only the method is bound here; nothing is written to the fragment.
        view = Utils.findRequiredView(source, R.id.btn_wechat, "method 'onClick'");
        wechatButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_xiaomi, "method 'onClick'");
        xiaomiButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * A second call finds target null and throws, so each binding can be unbound only once.
     */
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.mEtAccount = null;
            target.mEtVerifyCode = null;
            target.mTvObtainVerifyCode = null;
            target.mBtnLogin = null;
            target.tvUserAgree = null;
            target.mCheckBox = null;
            target.mInputPanel = null;
            target.mSpace = null;
            // Each listener captures target. Clearing it before dropping the reference stops the
            // view from keeping the fragment reachable after unbind.
            obtainVerifyCodeView.setOnClickListener((View.OnClickListener) null);
            obtainVerifyCodeView = null;
            loginButton.setOnClickListener((View.OnClickListener) null);
            loginButton = null;
            userAgreeView.setOnClickListener((View.OnClickListener) null);
            userAgreeView = null;
            wechatButton.setOnClickListener((View.OnClickListener) null);
            wechatButton = null;
            xiaomiButton.setOnClickListener((View.OnClickListener) null);
            xiaomiButton = null;
            // Cleared last, so everything above runs against a non-null target.
            this.target = null;
        }
    }
}
