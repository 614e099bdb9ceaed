/*
 * Finds the five views of EarphoneFragment in a given root view and assigns them to its fields,
 * then nulls those fields in unbind. Each lookup throws an IllegalStateException that names the
 * quoted field if the id is missing or the view has a different type.
 */
package com.zaldemex.link.ui.earphone.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.library.widget.view.QMUIFontFitTextView;
import com.zaldemex.link.R;

public class EarphoneFragment_ViewBinding<T extends EarphoneFragment> implements Unbinder {
  protected T target;

  @UiThread
  public EarphoneFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mIbLeft = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvMajor = Utils.findRequiredViewAsType(source, R.id.tv_major, "field 'mTvMajor'", QMUIFontFitTextView.class);
    target.mBtnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'mBtnAction'", QMUIAlphaButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields drops the fragment's references to the view hierarchy it was bound to.
    target.mIbLeft = null;
    target.mTitleBar = null;
    target.mTvTitle = null;
    target.mTvMajor = null;
    target.mBtnAction = null;

    this.target = null;
  }
}
