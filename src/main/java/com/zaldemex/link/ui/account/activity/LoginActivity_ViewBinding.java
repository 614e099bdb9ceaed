/*
 * Binds LoginActivity's six annotated view fields from a root view and clears them again. The
 * constructor looks each id up with ButterKnife's required-view helpers, which fail when a view is
 * absent, and checks the type where one is given. unbind nulls the same fields and drops the
 * target, so a second call throws IllegalStateException.
 */
package com.zaldemex.link.ui.account.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldemex.link.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Only views in the activity layout are bound here; the pager page views are found separately
    // in initView.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
    target.loginViewpager = Utils.findRequiredViewAsType(source, R.id.login_viewpager, "field 'loginViewpager'", ViewPager.class);
    target.leftLoginSelectIndicator = Utils.findRequiredView(source, R.id.left_login_select_indicator, "field 'leftLoginSelectIndicator'");
    target.rightLoginSelectIndicator = Utils.findRequiredView(source, R.id.right_login_select_indicator, "field 'rightLoginSelectIndicator'");
    target.thirdPartyLogin = Utils.findRequiredViewAsType(source, R.id.third_party_login_btn, "field 'thirdPartyLogin'", TextView.class);
    target.accountLogin = Utils.findRequiredViewAsType(source, R.id.account_login_btn, "field 'accountLogin'", TextView.class);
  }


  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so the clearing below never happens twice.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");

    target.rootLayout = null;
    target.loginViewpager = null;
    target.leftLoginSelectIndicator = null;
    target.rightLoginSelectIndicator = null;
    target.thirdPartyLogin = null;
    target.accountLogin = null;

    this.target = null;
  }
}
