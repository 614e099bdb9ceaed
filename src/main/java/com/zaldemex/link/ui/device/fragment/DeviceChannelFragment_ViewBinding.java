/*
 * Connects DeviceChannelFragment's three view fields to views found under a given root, then
 * clears them again. The constructor looks up each id in source, requiring the view to exist and
 * to have the stated type. unbind sets those fields and the held target to null, so it can succeed
 * only once.
 */
package com.zaldemex.link.ui.device.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;

public class DeviceChannelFragment_ViewBinding<T extends DeviceChannelFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceChannelFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mIbLeft = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");

    target.mIbLeft = null;
    target.mTvTitle = null;
    target.mTitleBar = null;

    this.target = null;
  }
}
