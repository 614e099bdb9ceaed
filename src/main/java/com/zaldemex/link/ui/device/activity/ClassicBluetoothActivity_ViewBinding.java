/*
 * Binds ClassicBluetoothActivity's views and click handlers in the constructor and undoes the
 * binding in unbind. The start-scan, back and remove-bond views all forward to target.onClick
 * through DebouncingOnClickListener, which drops rapid repeat taps. findRequiredView throws if a
 * required id is missing from the layout. unbind nulls the injected fields, detaches the listeners
 * and clears target, so a second call throws IllegalStateException.
 */
package com.zaldemex.link.ui.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.QMUILoadingView;
import com.zaldemex.link.R;

public class ClassicBluetoothActivity_ViewBinding<T extends ClassicBluetoothActivity> implements Unbinder {
  protected T target;

  /**
   * These click views are kept so unbind can detach their listeners.
   */
  private View startScanView;

  private View leftButtonView;

  private View removeBondView;

  @UiThread
  public ClassicBluetoothActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_start_scan, "field 'mBtnStartScan' and method 'onClick'");
    target.mBtnStartScan = Utils.castView(view, R.id.btn_start_scan, "field 'mBtnStartScan'", Button.class);
    startScanView = view;
    startScanView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mRvScanList = Utils.findRequiredViewAsType(source, R.id.rv_scan_list, "field 'mRvScanList'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", QMUILoadingView.class);
    // The back button is bound only for its click, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.ib_left, "method 'onClick'");
    leftButtonView = view;
    leftButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remove_bond, "method 'onClick'");
    removeBondView = view;
    removeBondView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnStartScan = null;
    target.mRvScanList = null;
    target.mLoadingView = null;

    startScanView.setOnClickListener(null);
    startScanView = null;
    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    removeBondView.setOnClickListener(null);
    removeBondView = null;

    this.target = null;
  }
}
