/*
 * Binds DeviceConfigFragment's list field to rv_config_list under a given root, failing if the
 * view is missing or of another type, and clears it on unbind. Unbinding twice throws
 * IllegalStateException because target is already null.
 */
package com.zaldemex.link.ui.device.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.RecyclerViewEmptySupport;
import com.zaldemex.link.R;

public class DeviceConfigFragment_ViewBinding<T extends DeviceConfigFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceConfigFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRvConfigList = Utils.findRequiredViewAsType(source, R.id.rv_config_list, "field 'mRvConfigList'", RecyclerViewEmptySupport.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");

    target.mRvConfigList = null;

    this.target = null;
  }
}
