/*
 * Connects a DeviceFragment to its inflated layout. The constructor looks up each required view by
 * id, stores it in the fragment's field and, for the three clickable views, attaches a click
 * listener that forwards to DeviceFragment.onClick. It keeps its own references to those three
 * views so that unbind can later detach the listeners and clear every field.
 */
package com.zaldemex.link.ui.main.tabs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SegmentTabLayout;
import com.zaldemex.library.widget.view.CustomFloatActionButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;

public class DeviceFragment_ViewBinding<T extends DeviceFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View deviceAibMoreView;

  private View ibLeftView;

  private View ibAddView;

  @UiThread
  public DeviceFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view fails here with an error naming the field and method in the description
    // string.
    view = Utils.findRequiredView(source, R.id.device_aib_more, "field 'mDeviceAibMore' and method 'onClick'");
    target.mDeviceAibMore = Utils.castView(view, R.id.device_aib_more, "field 'mDeviceAibMore'", QMUIAlphaImageButton.class);
    deviceAibMoreView = view;
    // The debouncing listener filters rapid repeated clicks before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These three views take no clicks, so they are only looked up, type-checked and assigned.
    target.mDeviceTabLayout = Utils.findRequiredViewAsType(source, R.id.device_tab_layout, "field 'mDeviceTabLayout'", SegmentTabLayout.class);
    target.mDeviceViewPager = Utils.findRequiredViewAsType(source, R.id.device_view_pager, "field 'mDeviceViewPager'", ViewPager.class);
    target.mDeviceTitleBar = Utils.findRequiredViewAsType(source, R.id.device_title_bar, "field 'mDeviceTitleBar'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_left, "field 'mIbLeft' and method 'onClick'");
    target.mIbLeft = Utils.castView(view, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
    ibLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_add, "field 'mIbAdd' and method 'onClick'");
    target.mIbAdd = Utils.castView(view, R.id.ib_add, "field 'mIbAdd'", CustomFloatActionButton.class);
    ibAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding works only once. A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment outlive its view without holding on to it.
    target.mDeviceAibMore = null;
    target.mDeviceTabLayout = null;
    target.mDeviceViewPager = null;
    target.mDeviceTitleBar = null;
    target.mIbLeft = null;
    target.mIbAdd = null;

    // Each listener is removed before its reference is dropped, so no click can reach a fragment
    // that has been unbound.
    deviceAibMoreView.setOnClickListener(null);
    deviceAibMoreView = null;
    ibLeftView.setOnClickListener(null);
    ibLeftView = null;
    ibAddView.setOnClickListener(null);
    ibAddView = null;
  }
}
