/*
 * Finds the twelve views of EarphoneGuideFragment in a given root view, assigns them to its fields
 * in the constructor, and sets the same fields back to null in unbind. Each lookup throws an
 * IllegalStateException that names the quoted field when the id is absent or the view has a
 * different type, so an incomplete layout fails as soon as binding starts.
 */
package com.zaldemex.link.ui.earphone.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;

public class EarphoneGuideFragment_ViewBinding<T extends EarphoneGuideFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; the null value is what marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public EarphoneGuideFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mIbLeft = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
    target.mTvMajor = Utils.findRequiredViewAsType(source, R.id.tv_major, "field 'mTvMajor'", TextView.class);
    target.mTvText1 = Utils.findRequiredViewAsType(source, R.id.tv_text1, "field 'mTvText1'", TextView.class);
    target.mTvText2 = Utils.findRequiredViewAsType(source, R.id.tv_text2, "field 'mTvText2'", TextView.class);
    target.mTvText3 = Utils.findRequiredViewAsType(source, R.id.tv_text3, "field 'mTvText3'", TextView.class);
    // The two divider fields are declared as plain View, so they are fetched without a type check.
    target.mLine1 = Utils.findRequiredView(source, R.id.line1, "field 'mLine1'");
    target.mLine2 = Utils.findRequiredView(source, R.id.line2, "field 'mLine2'");
    target.mBtnStartConnect = Utils.findRequiredViewAsType(source, R.id.btn_start_connect, "field 'mBtnStartConnect'", QMUIAlphaButton.class);
    target.mCheckboxContainer = Utils.findRequiredViewAsType(source, R.id.checkbox_container, "field 'mCheckboxContainer'", LinearLayout.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, the fragment holds no references to these views and must not use them until a
    // new binding is created.
    target.mIbLeft = null;
    target.mTvTitle = null;
    target.mTitleBar = null;
    target.mTvMajor = null;
    target.mTvText1 = null;
    target.mTvText2 = null;
    target.mTvText3 = null;
    target.mLine1 = null;
    target.mLine2 = null;
    target.mBtnStartConnect = null;
    target.mCheckboxContainer = null;
    target.mCheckBox = null;

    this.target = null;
  }
}
