/*
 * Connects SwitchCurrentGroupFragment's bound fields to views found by id in source and sends
 * clicks on tv_right and ib_left to its onClick. A missing id or a wrong view type fails in the
 * constructor. unbind nulls the fields and click listeners and then the target, so it can run only
 * once.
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

import com.zaldemex.library.widget.view.RecyclerViewEmptySupport;
import com.zaldemex.link.R;

public class SwitchCurrentGroupFragment_ViewBinding<T extends SwitchCurrentGroupFragment> implements Unbinder {
    protected T target;

    /**
     * Views whose listeners unbind must clear; ib_left has no fragment field, so this reference is
     * the only way to reach it later.
     */
    private View tvRightView;
    private View ibLeftView;

    @UiThread
    public SwitchCurrentGroupFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        View tv_right = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onClick'");
        target.mTvRight = Utils.castView(tv_right, R.id.tv_right, "field 'mTvRight'", TextView.class);
        this.tvRightView = tv_right;
        // Debouncing ignores extra clicks until the main thread re-enables clicks, so a fast
        // double tap normally shows the toast once.
        tv_right.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.converseGroupList = Utils.findRequiredViewAsType(source, R.id.converse_group_list, "field 'converseGroupList'", RecyclerViewEmptySupport.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
        View ib_left = Utils.findRequiredView(source, R.id.ib_left, "method 'onClick'");
        this.ibLeftView = ib_left;
        ib_left.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

    }


    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws here, because the first call set target to null at its end.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mTitleBar = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.converseGroupList = null;
        target.emptyLayout = null;

        // Listeners are removed so the views no longer forward clicks to the fragment after
        // unbinding.
        tvRightView.setOnClickListener(null);
        tvRightView = null;
        ibLeftView.setOnClickListener(null);
        ibLeftView = null;

        this.target = null;
    }
}
