/*
 * Looks up the three views of ConfigChannelFragment by id and stores them in its fields, failing
 * if one is missing or of another type; unbind clears those fields and drops the fragment
 * reference.
 */
package com.zaldemex.link.ui.config.tab;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldemex.link.R;

public class ConfigChannelFragment_ViewBinding<T extends ConfigChannelFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ConfigChannelFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvCurrentGroupSection = Utils.findRequiredViewAsType(source, R.id.tv_current_group_section, "field 'mTvCurrentGroupSection'", TextView.class);
    target.mBtnSwitchChannelGroup = Utils.findRequiredViewAsType(source, R.id.btn_switch_channel_group, "field 'mBtnSwitchChannelGroup'", LinearLayout.class);
    target.mRvChannelList = Utils.findRequiredViewAsType(source, R.id.rv_channel_list, "field 'mRvChannelList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is already null after the first.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");

    target.mTvCurrentGroupSection = null;
    target.mBtnSwitchChannelGroup = null;
    target.mRvChannelList = null;

    this.target = null;
  }
}
