package com.zaldemex.link.ui.main;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  private View itemUserAgreeView;

  @UiThread
  public AboutActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mIbLeft = Utils.a(source, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
    target.mTvTitle = Utils.a(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvVersionName = Utils.a(source, R.id.tv_version_name, "field 'mTvVersionName'", TextView.class);
    // Clicks go through a DebouncingOnClickListener to target.onClick, the method AboutActivity
    // declares with @OnClick.
    itemUserAgreeView = Utils.a(source, R.id.item_user_agree, "method 'onClick'");
    itemUserAgreeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
  }
}
