/*
 * Connects the three view fields of ChannelSettingFragment to views in its inflated layout, and
 * clears them again on unbind. Each lookup is required and fails when the id is not in the layout,
 * so the constructor needs the inflated view. unbind may run only once per binding.
 */
package com.zaldemex.link.ui.device.fragment.config.tabs;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldemex.link.R;

public class ChannelSettingFragment_ViewBinding<T extends ChannelSettingFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ChannelSettingFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRvChannelList = Utils.findRequiredViewAsType(source, R.id.rv_channel_list, "field 'mRvChannelList'", RecyclerView.class);
    target.mTvCurrentGroupSection = Utils.findRequiredViewAsType(source, R.id.tv_current_group_section, "field 'mTvCurrentGroupSection'", TextView.class);
    target.mBtnSwitchChannelGroup = Utils.findRequiredViewAsType(source, R.id.btn_switch_channel_group, "field 'mBtnSwitchChannelGroup'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvChannelList = null;
    target.mTvCurrentGroupSection = null;
    target.mBtnSwitchChannelGroup = null;
  }
}
