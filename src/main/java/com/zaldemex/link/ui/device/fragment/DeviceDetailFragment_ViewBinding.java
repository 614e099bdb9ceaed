/*
 * Binds the detail fragment's views by looking up each required id in the source view, casting it
 * and storing it in the fragment's field. Three of the views also get a debouncing click listener
 * that sends the click to the fragment's single onClick, so that method has to tell them apart by
 * the clicked view. The constructor does all the binding at once, and unbind reverses it. Call
 * unbind only once, after the constructor; a second call throws.
 */
package com.zaldemex.link.ui.device.fragment;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;

public class DeviceDetailFragment_ViewBinding<T extends DeviceDetailFragment> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners.
   */
  private View expandAllView;

  private View freqContainerView;

  private View earphoneStateView;

  @UiThread
  public DeviceDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mIbLeft = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
    target.mRlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mRlContent'", RelativeLayout.class);
    target.mBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mBottomSheet'", LinearLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    // This view is bound to a field and also wired to onClick. That is why it is fetched untyped
    // first, then cast, and the untyped reference is kept.
    view = Utils.findRequiredView(source, R.id.btn_expand_all, "field 'mBtnExpandAll' and method 'onClick'");
    target.mBtnExpandAll = Utils.castView(view, R.id.btn_expand_all, "field 'mBtnExpandAll'", TextView.class);
    expandAllView = view;

    // ButterKnife's debouncing listener drops repeat clicks that arrive before the first has been
    // handled, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    target.mTvCurrentFreq = Utils.findRequiredViewAsType(source, R.id.tv_current_freq, "field 'mTvCurrentFreq'", TextView.class);
    target.mTvCurrentName = Utils.findRequiredViewAsType(source, R.id.tv_current_name, "field 'mTvCurrentName'", TextView.class);
    target.mTvToneKey = Utils.findRequiredViewAsType(source, R.id.tv_tone_key, "field 'mTvToneKey'", TextView.class);
    target.mTvToneValue = Utils.findRequiredViewAsType(source, R.id.tv_tone_value, "field 'mTvToneValue'", TextView.class);
    target.mTvPowerValue = Utils.findRequiredViewAsType(source, R.id.tv_power_value, "field 'mTvPowerValue'", TextView.class);
    target.mTvIdValue = Utils.findRequiredViewAsType(source, R.id.tv_id_value, "field 'mTvIdValue'", TextView.class);
    target.mLlPublicNetContainer = Utils.findRequiredViewAsType(source, R.id.ll_public_net_container, "field 'mLlPublicNetContainer'", LinearLayout.class);
    target.mRlChannelExtraContainer = Utils.findRequiredViewAsType(source, R.id.rl_channel_extra_container, "field 'mRlChannelExtraContainer'", RelativeLayout.class);
    target.mIvDevicePower = Utils.findRequiredViewAsType(source, R.id.iv_device_power, "field 'mIvDevicePower'", ImageView.class);
    target.mIbRight = Utils.findRequiredViewAsType(source, R.id.ib_right, "field 'mIbRight'", QMUIAlphaImageButton.class);
    // Same pattern as the expand button: the earphone state container is both stored in a field
    // and wired to onClick.
    view = Utils.findRequiredView(source, R.id.earphone_state_view, "field 'mEarphoneStateView' and method 'onClick'");
    target.mEarphoneStateView = Utils.castView(view, R.id.earphone_state_view, "field 'mEarphoneStateView'", FrameLayout.class);
    earphoneStateView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    target.mTvEarphoneState = Utils.findRequiredViewAsType(source, R.id.tv_earphone_state, "field 'mTvEarphoneState'", TextView.class);
    // The frequency container has no field in the fragment; it is looked up only to attach the
    // click listener.
    view = Utils.findRequiredView(source, R.id.container_freq, "method 'onClick'");
    freqContainerView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the check, so a second unbind finds null and throws
    // instead of clearing twice.
    T target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");

    target.mIbLeft = null;
    target.mTitleBar = null;
    target.mRlContent = null;
    target.mBottomSheet = null;
    target.mTvTitle = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mBtnExpandAll = null;
    target.mTvCurrentFreq = null;
    target.mTvCurrentName = null;
    target.mTvToneKey = null;
    target.mTvToneValue = null;
    target.mTvPowerValue = null;
    target.mTvIdValue = null;
    target.mLlPublicNetContainer = null;
    target.mRlChannelExtraContainer = null;
    target.mIvDevicePower = null;
    target.mIbRight = null;
    target.mEarphoneStateView = null;
    target.mTvEarphoneState = null;

    // Removing each listener stops the views from holding the anonymous listeners, and through
    // them the fragment, after unbinding.
    expandAllView.setOnClickListener(null);
    expandAllView = null;
    freqContainerView.setOnClickListener(null);
    freqContainerView = null;
    earphoneStateView.setOnClickListener(null);
    earphoneStateView = null;

    // Nulling target last lets the check at the top catch a repeated call.
    this.target = null;
  }
}
