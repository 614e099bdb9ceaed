/*
 * Connects ConfigSyncFragment's view fields to its layout and wires the start button to the
 * fragment's onClick. Each lookup throws when an id is missing or the view has another type. The
 * button view is kept in btnStartView so that unbind() can remove its listener as well as null
 * every field, and the fragment then holds no views once its own view is gone.
 */
package com.zaldemex.link.ui.config;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;

public class ConfigSyncFragment_ViewBinding<T extends ConfigSyncFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ConfigSyncFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mIbLeft = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mIbRight = Utils.findRequiredViewAsType(source, R.id.ib_right, "field 'mIbRight'", QMUIAlphaImageButton.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
        View view;

        view = Utils.findRequiredView(source, R.id.btn_start, "field 'mBtnStart' and method 'onClick'");
        target.mBtnStart = Utils.castView(view, R.id.btn_start, "field 'mBtnStart'", QMUIAlphaButton.class);
        btnStartView = view;
        // The debouncing listener filters rapid repeat clicks before forwarding the view to
        // target.onClick, which then picks the action from the current status.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", SyncLoadingView.class);
        target.mIvStateView = Utils.findRequiredViewAsType(source, R.id.iv_state_view, "field 'mIvStateView'", ImageView.class);
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
        target.mTvStateTitle = Utils.findRequiredViewAsType(source, R.id.tv_state_title, "field 'mTvStateTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        // The guard makes a second unbind a no-op, so btnStartView, which is already null by then,
        // is never dereferenced again.
        if (target == null) {
            return;
        }
        target.mIbLeft = null;
        target.mTvTitle = null;
        target.mIbRight = null;
        target.mTitleBar = null;
        target.mBtnStart = null;
        target.mLoadingView = null;
        target.mIvStateView = null;
        target.mTvTips = null;
        target.mTvStateTitle = null;
        // The listener refers to target, so clearing it on unbind drops the last link from the
        // button to the fragment.
        btnStartView.setOnClickListener(null);
        btnStartView = null;
        target = null;
    }

    private View btnStartView;
}
