/*
 * Copies the DeviceUpdateFragment views into its fields and sends taps on the right title button
 * and the update button to the fragment's onClick. Both buttons get a debouncing listener. Their
 * views are also kept in fields so unbind can remove those listeners. The constructor must run
 * before unbind, and unbind may be called only once.
 */
package com.zaldemex.link.ui.device.fragment.config;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.CircleProgress;
import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;

public class DeviceUpdateFragment_ViewBinding<T extends DeviceUpdateFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View ibRightView;

  private View btnUpdateView;

  @UiThread
  public DeviceUpdateFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mIbLeft = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
    // The view is looked up once, then reused for both the cast field and the listener. A missing
    // id or a wrong class throws, with the quoted text in the message.
    View view = Utils.findRequiredView(source, R.id.ib_right, "field 'mIbRight' and method 'onClick'");
    target.mIbRight = Utils.castView(view, R.id.ib_right, "field 'mIbRight'", QMUIAlphaImageButton.class);
    ibRightView = view;
    // The debouncing listener ignores further taps until its reset runs on the main thread, so a
    // fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", CircleProgress.class);
    target.mIvStateView = Utils.findRequiredViewAsType(source, R.id.iv_state_view, "field 'mIvStateView'", ImageView.class);
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mTvState'", TextView.class);
    View updateButton = Utils.findRequiredView(source, R.id.btn_update, "field 'mBtnUpdate' and method 'onClick'");
    target.mBtnUpdate = Utils.castView(updateButton, R.id.btn_update, "field 'mBtnUpdate'", QMUIAlphaButton.class);
    btnUpdateView = updateButton;
    updateButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvCheckState = Utils.findRequiredViewAsType(source, R.id.tv_check_state, "field 'mTvCheckState'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws because target was nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIbLeft = null;
    target.mIbRight = null;
    target.mTitleBar = null;
    target.mTvTitle = null;
    target.mProgress = null;
    target.mIvStateView = null;
    target.mTvState = null;
    target.mBtnUpdate = null;
    target.mTvCheckState = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // fragment reachable.
    ibRightView.setOnClickListener(null);
    ibRightView = null;
    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;

    this.target = null;
  }
}
