/*
 * Connects UnbindPhoneFragment's views to its fields and sends clicks on the back button and the
 * unbind button to its onClick. The constructor looks up each required view and casts it. It keeps
 * a private reference to the two clickable views so unbind can remove their listeners. unbind
 * nulls the fragment's fields, detaches both listeners and drops the target, and it may be called
 * only once.
 */
package com.zaldemex.link.ui.account.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.ClearEditText;
import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;

public class UnbindPhoneFragment_ViewBinding<T extends UnbindPhoneFragment> implements Unbinder {
    protected T target;
    /**
     * Held only so unbind can remove the listeners from these two views.
     */
    private View ibLeftView;
    private View btnUnbindView;

    @UiThread
    public UnbindPhoneFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Fails if ib_left is missing from the layout or is not a QMUIAlphaImageButton; the
        // message names the field and method involved.
        View view = Utils.findRequiredView(source, R.id.ib_left, "field 'mIbLeft' and method 'onClick'");
        target.mIbLeft = Utils.castView(view, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
        ibLeftView = view;
        // Debounced, so a double tap on back does not pop twice through onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
        target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_unbind, "field 'mBtnUnbind' and method 'onClick'");
        target.mBtnUnbind = Utils.castView(view, R.id.btn_unbind, "field 'mBtnUnbind'", QMUIAlphaButton.class);
        btnUnbindView = view;
        // Debouncing here also stops a quick double tap from sending two unbind requests once the
        // input is visible.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", ClearEditText.class);
    }

    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.mIbLeft = null;
            target.mTvTitle = null;
            target.mTitleBar = null;
            target.mTvPhone = null;
            target.mBtnUnbind = null;
            target.mEtPhone = null;
            // The anonymous listeners capture target, so they are cleared to stop the views
            // holding the fragment.
            ibLeftView.setOnClickListener((View.OnClickListener) null);
            ibLeftView = null;
            btnUnbindView.setOnClickListener((View.OnClickListener) null);
            btnUnbindView = null;
            // Nulling target last makes any later unbind call throw the exception above.
            this.target = null;
        }
    }
}
