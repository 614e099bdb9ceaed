/*
 * Binds SelectConfigFragment's title bar views and config list by id, casting each to its field
 * type, and unbind clears those fields again. No click handler is set here; the fragment attaches
 * its own back listener and item click listener. unbind nulls target on the first call, so a
 * second call throws.
 */
package com.zaldemex.link.ui.config.multi;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.library.widget.view.RecyclerViewEmptySupport;
import com.zaldemex.link.R;

public class SelectConfigFragment_ViewBinding<T extends SelectConfigFragment> implements Unbinder {
    protected T target;

    @UiThread
    public SelectConfigFragment_ViewBinding(T target, View view) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is absent or the view has
        // another type.
        target.mIbLeft = Utils.findRequiredViewAsType(view, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
        target.mTvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTitleBar = Utils.findRequiredViewAsType(view, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
        target.mRvConfigList = Utils.findRequiredViewAsType(view, R.id.rv_config_list, "field 'mRvConfigList'", RecyclerViewEmptySupport.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIbLeft = null;
        target.mTvTitle = null;
        target.mTitleBar = null;
        target.mRvConfigList = null;

        this.target = null;
    }
}
