/*
 * Connects ConfigImportFragment's annotated fields and click handler to the views in its layout.
 * The constructor looks up each view by id in the source view and casts it to the field's type. It
 * also gives the two clickable views, ib_left and btn_action, a DebouncingOnClickListener that
 * forwards to the fragment's onClick. unbind reverses this: it clears the fields, detaches the two
 * listeners and drops the fragment reference.
 */
package com.zaldemex.link.ui.config.multi;

import android.support.annotation.CallSuper;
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
import com.zaldemex.link.R;
import com.zaldemex.link.ui.config.SyncLoadingView;

public class ConfigImportFragment_ViewBinding<T extends ConfigImportFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the click listener from this same view later.
     */
    private View ibLeftView;

    private View btnActionView;

    @UiThread
    public ConfigImportFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A missing view makes the lookup throw, and the given text names the field and method in
        // the exception message.
        view = Utils.findRequiredView(source, R.id.ib_left, "field 'mIbLeft' and method 'onClick'");
        target.mIbLeft = Utils.castView(view, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
        ibLeftView = view;
        // The debouncing listener ignores a click that arrives while an earlier one is still being
        // handled, so a quick double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
        target.mSyncLoadingView = Utils.findRequiredViewAsType(source, R.id.sync_loading_view, "field 'mSyncLoadingView'", SyncLoadingView.class);
        target.mTvImportProgress = Utils.findRequiredViewAsType(source, R.id.tv_import_progress, "field 'mTvImportProgress'", TextView.class);
        target.mTvListHeader = Utils.findRequiredViewAsType(source, R.id.tv_list_header, "field 'mTvListHeader'", TextView.class);
        target.mRvDeviceList = Utils.findRequiredViewAsType(source, R.id.rv_device_list, "field 'mRvDeviceList'", RecyclerView.class);
        target.mListContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'mListContainer'", LinearLayout.class);
        target.mSuccessContainer = Utils.findRequiredViewAsType(source, R.id.success_container, "field 'mSuccessContainer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_action, "field 'mBtnAction' and method 'onClick'");
        target.mBtnAction = Utils.castView(view, R.id.btn_action, "field 'mBtnAction'", QMUIAlphaButton.class);
        btnActionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvSuccessState = Utils.findRequiredViewAsType(source, R.id.tv_success_state, "field 'mTvSuccessState'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIbLeft = null;
        target.mTvTitle = null;
        target.mTitleBar = null;
        target.mSyncLoadingView = null;
        target.mTvImportProgress = null;
        target.mTvListHeader = null;
        target.mRvDeviceList = null;
        target.mListContainer = null;
        target.mSuccessContainer = null;
        target.mBtnAction = null;
        target.mTvSuccessState = null;

        // Removing the listeners stops the anonymous listeners, which capture target, from keeping
        // the fragment reachable after unbind.
        ibLeftView.setOnClickListener(null);
        ibLeftView = null;
        btnActionView.setOnClickListener(null);
        btnActionView = null;

        this.target = null;
    }
}
