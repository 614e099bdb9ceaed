/*
 * Connects AboutActivity to its layout. The constructor finds three required views by id, casts
 * them into the activity's fields, and sends clicks on the user-agreement row to target.onClick.
 * unbind() undoes all of this. If a required view is missing or has the wrong type, the lookup
 * throws while the binding is being built, not later on use.
 */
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

    target.mIbLeft = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvVersionName = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'mTvVersionName'", TextView.class);
    // Only this view is kept in a field, because unbind must reach it again to remove the click
    // listener. The other views stay reachable through target.
    itemUserAgreeView = Utils.findRequiredView(source, R.id.item_user_agree, "method 'onClick'");
    itemUserAgreeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once. A second call finds target already null and throws.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");

    target.mIbLeft = null;
    target.mTvTitle = null;
    target.mTvVersionName = null;

    // Clearing the listener drops the anonymous class's hold on target, so the view no longer
    // keeps the activity reachable.
    itemUserAgreeView.setOnClickListener(null);
    itemUserAgreeView = null;

    this.target = null;
  }
}
