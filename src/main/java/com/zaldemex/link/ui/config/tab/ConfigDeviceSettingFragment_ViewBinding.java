/*
 * Binds the four ItemViews of ConfigDeviceSettingFragment by id and sends a click on any of them
 * to the fragment's single onClick. The bound views are also kept here, so unbind can detach their
 * listeners after the fragment's fields are cleared.
 */
package com.zaldemex.link.ui.config.tab;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.ItemView;
import com.zaldemex.link.R;

public class ConfigDeviceSettingFragment_ViewBinding<T extends ConfigDeviceSettingFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only for unbind. The fragment's fields are nulled first, so these are the remaining
   * handles to the listeners.
   */
  private View toneView;

  private View callView;

  private View powerView;

  private View squelchView;

  @UiThread
  public ConfigDeviceSettingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View toneRoot;
    // findRequiredView fails when the id is absent from the layout, and castView fails when the
    // view is not an ItemView. The description string names the field in that error.
    toneRoot = Utils.findRequiredView(source, R.id.item_device_tone, "field 'mItemDeviceTone' and method 'onClick'");
    target.mItemDeviceTone = Utils.castView(toneRoot, R.id.item_device_tone, "field 'mItemDeviceTone'", ItemView.class);
    toneView = toneRoot;
    // The debouncing listener drops repeat clicks that arrive before the previous one has been
    // handled, so a quick double tap does not toggle a switch twice.
    toneRoot.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    View callRoot;
    callRoot = Utils.findRequiredView(source, R.id.item_device_call, "field 'mItemDeviceCall' and method 'onClick'");
    target.mItemDeviceCall = Utils.castView(callRoot, R.id.item_device_call, "field 'mItemDeviceCall'", ItemView.class);
    callView = callRoot;
    callRoot.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    View powerRoot;
    powerRoot = Utils.findRequiredView(source, R.id.item_device_power, "field 'mItemDevicePower' and method 'onClick'");
    target.mItemDevicePower = Utils.castView(powerRoot, R.id.item_device_power, "field 'mItemDevicePower'", ItemView.class);
    powerView = powerRoot;
    powerRoot.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    View squelchRoot;
    squelchRoot = Utils.findRequiredView(source, R.id.item_device_squelch, "field 'mItemDeviceSquelch' and method 'onClick'");
    target.mItemDeviceSquelch = Utils.castView(squelchRoot, R.id.item_device_squelch, "field 'mItemDeviceSquelch'", ItemView.class);
    squelchView = squelchRoot;
    squelchRoot.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * A second unbind throws. The listeners are removed so the views no longer hold the fragment
   * through the anonymous listeners.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");

    target.mItemDeviceTone = null;
    target.mItemDeviceCall = null;
    target.mItemDevicePower = null;
    target.mItemDeviceSquelch = null;

    toneView.setOnClickListener(null);
    toneView = null;
    callView.setOnClickListener(null);
    callView = null;
    powerView.setOnClickListener(null);
    powerView = null;
    squelchView.setOnClickListener(null);
    squelchView = null;

    this.target = null;
  }
}
