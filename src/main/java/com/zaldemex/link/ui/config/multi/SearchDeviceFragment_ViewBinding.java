/*
 * Connects SearchDeviceFragment to its layout: the constructor finds each required view in the
 * given root by id, casts it to the field's type and stores it on the fragment, and wires the
 * ripple view and action button to the fragment's onClick. unbind reverses this by clearing every
 * view field and detaching both click listeners. The fragment's view fields are usable only
 * between construction and unbind, and unbind may run only once.
 */
package com.zaldemex.link.ui.config.multi;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.library.widget.view.QMUIFontFitTextView;
import com.zaldemex.library.widget.view.WaterRippleView;
import com.zaldemex.link.R;

public class SearchDeviceFragment_ViewBinding<T extends SearchDeviceFragment> implements Unbinder {
    protected T target;

    /**
     * Kept apart from the fragment field so unbind can still remove the listener after that field
     * has been nulled.
     */
    private View wvView;

    private View btnActionView;

    @UiThread
    public SearchDeviceFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an error naming the field if the id is absent from the
        // layout or the view has another type.
        target.mIbLeft = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mIbRight = Utils.findRequiredViewAsType(source, R.id.ib_right, "field 'mIbRight'", QMUIAlphaImageButton.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
        target.mTvDescTitle = Utils.findRequiredViewAsType(source, R.id.tv_desc_title, "field 'mTvDescTitle'", TextView.class);
        target.mTvDescSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_desc_sub_title, "field 'mTvDescSubTitle'", QMUIFontFitTextView.class);
        View view;
        // Views with a click handler are found as plain Views first, then cast, so the same
        // reference also receives the listener.
        view = Utils.findRequiredView(source, R.id.wv, "field 'mWv' and method 'onClick'");
        target.mWv = Utils.castView(view, R.id.wv, "field 'mWv'", WaterRippleView.class);
        wvView = view;
        // DebouncingOnClickListener drops a click that follows too closely on one being handled
        // and forwards the rest to the fragment's single onClick, which tells the views apart by
        // id.
        wvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClick(source);
            }
        });
        target.mStateContainer = Utils.findRequiredViewAsType(source, R.id.state_container, "field 'mStateContainer'", FrameLayout.class);
        target.mTvDeviceCount = Utils.findRequiredViewAsType(source, R.id.tv_device_count, "field 'mTvDeviceCount'", TextView.class);
        target.mRvScanList = Utils.findRequiredViewAsType(source, R.id.rv_scan_list, "field 'mRvScanList'", RecyclerView.class);
        target.mListContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'mListContainer'", LinearLayout.class);
        target.mDescContainer = Utils.findRequiredViewAsType(source, R.id.desc_container, "field 'mDescContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_action, "field 'mBtnAction' and method 'onClick'");
        target.mBtnAction = Utils.castView(view, R.id.btn_action, "field 'mBtnAction'", QMUIAlphaButton.class);
        btnActionView = view;
        btnActionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClick(source);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws instead of working on fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIbLeft = null;
        target.mTvTitle = null;
        target.mIbRight = null;
        target.mTitleBar = null;
        target.mTvDescTitle = null;
        target.mTvDescSubTitle = null;
        target.mWv = null;
        target.mStateContainer = null;
        target.mTvDeviceCount = null;
        target.mRvScanList = null;
        target.mListContainer = null;
        target.mDescContainer = null;
        target.mBtnAction = null;

        // Removing the listeners stops the views from holding a reference to the fragment.
        wvView.setOnClickListener(null);
        wvView = null;

        btnActionView.setOnClickListener(null);
        btnActionView = null;

        this.target = null;
    }
}
