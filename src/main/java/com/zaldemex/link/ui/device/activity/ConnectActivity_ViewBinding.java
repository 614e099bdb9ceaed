/*
 * Binds the views of a connect screen into the fields of a ConnectActivity, sends clicks on two of
 * those views to its onClick, and undoes all of it on unbind. The constructor looks up each view
 * by id inside source and casts it to the field's type. It keeps the two clickable views so that
 * unbind can later detach their listeners. unbind works once per binding: it nulls every bound
 * field, removes both listeners and clears target, and a second call throws IllegalStateException.
 */
package com.zaldemex.link.ui.device.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.library.widget.view.WaterRippleView;
import com.zaldemex.link.R;

public class ConnectActivity_ViewBinding<T extends ConnectActivity> implements Unbinder {
    /**
     * Cleared at the end of unbind; a null here is how a repeated unbind is detected.
     */
    protected T target;
    /**
     * Kept only so unbind can remove the click listener set in the constructor; the state
     * container has no matching field on the target.
     */
    private View connectLaterView;
    private View stateContainerView;

    @UiThread
    public ConnectActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each findRequiredViewAsType call fails if the id is missing from source or the view has
        // another type, and the quoted text names the field in that failure.
        target.mWv = Utils.findRequiredViewAsType(source, R.id.wv, "field 'mWv'", WaterRippleView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mRvScanList = Utils.findRequiredViewAsType(source, R.id.rv_scan_list, "field 'mRvScanList'", RecyclerView.class);
        target.mIbLeft = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
        target.mTvDescTitle = Utils.findRequiredViewAsType(source, R.id.tv_desc_title, "field 'mTvDescTitle'", TextView.class);
        target.mTvDescSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_desc_sub_title, "field 'mTvDescSubTitle'", TextView.class);
        target.mIvConnectSuccess = Utils.findRequiredViewAsType(source, R.id.iv_connect_success, "field 'mIvConnectSuccess'", ImageView.class);
        target.mListContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'mListContainer'", LinearLayout.class);
        // tv_connect_later is both a field and a click source, so it is looked up once as a plain
        // View and then cast.
        View view = Utils.findRequiredView(source, R.id.tv_connect_later, "field 'mTvConnectLater' and method 'onClick'");
        target.mTvConnectLater = Utils.castView(view, R.id.tv_connect_later, "field 'mTvConnectLater'", TextView.class);
        connectLaterView = view;
        // DebouncingOnClickListener ignores a second click that arrives in quick succession, so a
        // fast double tap reaches onClick once.
        connectLaterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // state_container is bound only for its click, and both listeners call the same
        // target.onClick, which receives the clicked view so it can tell them apart.
        view = Utils.findRequiredView(source, R.id.state_container, "method 'onClick'");
        stateContainerView = view;
        stateContainerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }


    @Override
    public void unbind() {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mWv = null;
        target.mTvTitle = null;
        target.mRvScanList = null;
        target.mIbLeft = null;
        target.mTvDescTitle = null;
        target.mTvDescSubTitle = null;
        target.mIvConnectSuccess = null;
        target.mListContainer = null;
        target.mTvConnectLater = null;

        // Removing the listeners means the views no longer hold the inner listener objects, which
        // capture target.
        connectLaterView.setOnClickListener(null);
        connectLaterView = null;
        stateContainerView.setOnClickListener(null);
        stateContainerView = null;

        this.target = null;
    }
}
