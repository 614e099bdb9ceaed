/*
 * Binds SelectDeviceFragment's views by id and routes its back button, select-all text and start
 * button to the fragment's onClick, each through a debouncing listener. The three clickable views
 * are also kept here so unbind can detach their listeners after clearing the fragment's fields.
 * unbind may run only once; a second call throws.
 */
package com.zaldemex.link.ui.config.multi;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.library.widget.view.QMUIAlphaTextView;
import com.zaldemex.link.R;

public class SelectDeviceFragment_ViewBinding<T extends SelectDeviceFragment> implements Unbinder {
    protected T target;

    /**
     * Held so unbind can remove the back button's listener after the fragment field is cleared.
     */
    private View ibLeftView;

    private View tvRightView;

    private View btnStartSyncView;

    @UiThread
    public SelectDeviceFragment_ViewBinding(T target, View source) {
        this.target = target;

        View view;
        // Found as a plain View first so the same reference gets both the cast into the field and
        // the click listener.
        view = Utils.findRequiredView(source, R.id.ib_left, "field 'mIbLeft' and method 'onClick'");
        target.mIbLeft = Utils.castView(view, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
        ibLeftView = view;
        // All three listeners forward to one onClick, which switches on the view id, and the
        // debouncing wrapper drops clicks that arrive too soon after one being handled.
        ibLeftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClick(source);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onClick'");
        target.mTvRight = Utils.castView(view, R.id.tv_right, "field 'mTvRight'", QMUIAlphaTextView.class);
        tvRightView = view;
        tvRightView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClick(source);
            }
        });
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
        target.mRvDeviceList = Utils.findRequiredViewAsType(source, R.id.rv_device_list, "field 'mRvDeviceList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_start_sync, "field 'mBtnStartSync' and method 'onClick'");
        target.mBtnStartSync = Utils.castView(view, R.id.btn_start_sync, "field 'mBtnStartSync'", QMUIAlphaButton.class);
        btnStartSyncView = view;
        btnStartSyncView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClick(source);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of the first call, so calling unbind again throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIbLeft = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.mTitleBar = null;
        target.mRvDeviceList = null;
        target.mBtnStartSync = null;

        // Detaching the listeners drops the views' references to the fragment.
        ibLeftView.setOnClickListener(null);
        ibLeftView = null;

        tvRightView.setOnClickListener(null);
        tvRightView = null;

        btnStartSyncView.setOnClickListener(null);
        btnStartSyncView = null;

        this.target = null;
    }
}
