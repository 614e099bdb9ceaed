package com.zaldemex.link.ui.config.tab;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.a;

import com.zaldemex.library.widget.view.ItemView;
import com.zaldemex.link.R;

/**
 * Wires all four items to the fragment's single onClick, which tells them apart by view id.
 */
public class ConfigDeviceSettingFragment_ViewBinding<T extends ConfigDeviceSettingFragment> implements Unbinder {
  protected T target;

  private View toneView;

  private View callView;

  private View powerView;

  private View squelchView;

  @UiThread
  public ConfigDeviceSettingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View toneRoot;
    // The id must exist in the inflated layout as an ItemView; the same view serves as both the
    // field and the click target.
    toneRoot = butterknife.internal.b.a(source, R.id.item_device_tone, "field 'mItemDeviceTone' and method 'onClick'");
    target.mItemDeviceTone = butterknife.internal.b.b(toneRoot, R.id.item_device_tone, "field 'mItemDeviceTone'", ItemView.class);
    toneView = toneRoot;
    toneRoot.setOnClickListener(new a() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });

    View callRoot;
    // The call, power and squelch items repeat the tone pattern with their own ids and field
    // names.
    callRoot = butterknife.internal.b.a(source, R.id.item_device_call, "field 'mItemDeviceCall' and method 'onClick'");
    target.mItemDeviceCall = butterknife.internal.b.b(callRoot, R.id.item_device_call, "field 'mItemDeviceCall'", ItemView.class);
    callView = callRoot;
    callRoot.setOnClickListener(new a() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });

    View powerRoot;
    powerRoot = butterknife.internal.b.a(source, R.id.item_device_power, "field 'mItemDevicePower' and method 'onClick'");
    target.mItemDevicePower = butterknife.internal.b.b(powerRoot, R.id.item_device_power, "field 'mItemDevicePower'", ItemView.class);
    powerView = powerRoot;
    powerRoot.setOnClickListener(new a() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });

    View squelchRoot;
    squelchRoot = butterknife.internal.b.a(source, R.id.item_device_squelch, "field 'mItemDeviceSquelch' and method 'onClick'");
    target.mItemDeviceSquelch = butterknife.internal.b.b(squelchRoot, R.id.item_device_squelch, "field 'mItemDeviceSquelch'", ItemView.class);
    squelchView = squelchRoot;
    squelchRoot.setOnClickListener(new a() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
  }
}
