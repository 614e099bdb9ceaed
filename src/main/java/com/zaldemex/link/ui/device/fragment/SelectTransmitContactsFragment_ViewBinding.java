/*
 * Wires SelectTransmitContactsFragment's fields and its click handler to the views of an inflated
 * layout, and later undoes that wiring. The constructor looks up each id in source and fails if a
 * view is missing or of the wrong type. It stores the views into the fragment's fields and routes
 * clicks on ib_left, tv_right and ib_add to onFragmentClick. unbind clears those fields and
 * listeners and can succeed only once per instance.
 */
package com.zaldemex.link.ui.device.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.library.widget.view.RecyclerViewEmptySupport;
import com.zaldemex.link.R;

public class SelectTransmitContactsFragment_ViewBinding<T extends SelectTransmitContactsFragment> implements Unbinder {
    protected T target;

    /**
     * The clickable views are kept so unbind can remove their listeners; ib_add has no field in
     * the fragment, so this is the only reference to it.
     */
    private View ibLeftView;
    private View tvRightView;
    private View ibAddView;

    @UiThread
    public SelectTransmitContactsFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
        View ib_left = Utils.findRequiredView(source, R.id.ib_left, "field 'mIbLeft' and method 'onFragmentClick'");
        target.mIbLeft = Utils.castView(ib_left, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
        this.ibLeftView = ib_left;
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables clicks
        // after the first one, so a quick double tap normally runs onFragmentClick once.
        ib_left.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFragmentClick(p0);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        View tv_right = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onFragmentClick'");
        target.mTvRight = Utils.castView(tv_right, R.id.tv_right, "field 'mTvRight'", TextView.class);
        this.tvRightView = tv_right;
        tv_right.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFragmentClick(p0);
            }
        });
        target.transmitContactsList = Utils.findRequiredViewAsType(source, R.id.transmit_contacts_list, "field 'transmitContactsList'", RecyclerViewEmptySupport.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
        View ib_add = Utils.findRequiredView(source, R.id.ib_add, "method 'onFragmentClick'");
        this.ibAddView = ib_add;

        ib_add.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFragmentClick(p0);
            }
        });
    }


    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws here instead of passing silently.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mTitleBar = null;
        target.mIbLeft = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.transmitContactsList = null;
        target.emptyLayout = null;

        // Listeners are removed so the views, if they outlive the fragment's view, stop calling
        // into it.
        ibLeftView.setOnClickListener(null);
        ibLeftView = null;
        tvRightView.setOnClickListener(null);
        tvRightView = null;
        ibAddView.setOnClickListener(null);
        ibAddView = null;

        // Target is cleared last, and that is what makes a repeated unbind hit the check above.
        this.target = null;
    }
}
