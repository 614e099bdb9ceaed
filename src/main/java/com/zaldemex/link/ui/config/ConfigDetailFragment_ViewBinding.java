/*
 * Connects ConfigDetailFragment's annotated view fields to the views in its inflated layout and
 * later clears them. The constructor looks up each id in the given root view and casts it,
 * throwing if a view is missing or has another type. unbind() nulls every field and drops the
 * target, so the fragment holds no views once its own view is gone.
 */
package com.zaldemex.link.ui.config;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;

public class ConfigDetailFragment_ViewBinding<T extends ConfigDetailFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ConfigDetailFragment_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted strings only label the field in the error raised when a lookup fails.
        target.mIbLeft = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mIbRight = Utils.findRequiredViewAsType(source, R.id.ib_right, "field 'mIbRight'", QMUIAlphaImageButton.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mLlConfigBar = Utils.findRequiredViewAsType(source, R.id.ll_config_bar, "field 'mLlConfigBar'", LinearLayout.class);
        target.mTvConfigName = Utils.findRequiredViewAsType(source, R.id.tv_config_name, "field 'mTvConfigName'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second unbind finds target already null and returns, so unbinding twice is harmless.
        if (target == null) {
            return;
        }
        target.mIbLeft = null;
        target.mTvTitle = null;
        target.mIbRight = null;
        target.mTitleBar = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mLlConfigBar = null;
        target.mTvConfigName = null;
        target = null;
    }
}
