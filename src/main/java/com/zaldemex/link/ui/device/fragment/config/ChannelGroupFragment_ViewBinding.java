/*
 * Copies the views of a ChannelGroupFragment layout into the fragment's fields and later clears
 * them. The constructor looks up each view by id under the given root and casts it to the field's
 * type. unbind nulls every field and then the stored target, so it must follow the constructor and
 * may run only once.
 */
package com.zaldemex.link.ui.device.fragment.config;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.CircleMenuLayout;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;

public class ChannelGroupFragment_ViewBinding<T extends ChannelGroupFragment> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings were already cleared.
   */
  protected T target;

  @UiThread
  public ChannelGroupFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required. A missing id or a view of another class makes Butterknife throw,
    // and the quoted field text goes into the message, so the layout must hold all eleven views.
    target.mTvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'mTvLeft'", TextView.class);
    target.mIbLeft = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mIbRight = Utils.findRequiredViewAsType(source, R.id.ib_right, "field 'mIbRight'", QMUIAlphaImageButton.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
    target.mRadioButton1 = Utils.findRequiredViewAsType(source, R.id.radio_button1, "field 'mRadioButton1'", RadioButton.class);
    target.mRadioButton2 = Utils.findRequiredViewAsType(source, R.id.radio_button2, "field 'mRadioButton2'", RadioButton.class);
    target.mRadioButton3 = Utils.findRequiredViewAsType(source, R.id.radio_button3, "field 'mRadioButton3'", RadioButton.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
    target.mCircleMenuLayout = Utils.findRequiredViewAsType(source, R.id.circle_menu_layout, "field 'mCircleMenuLayout'", CircleMenuLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here instead of passing unnoticed, because target was nulled at
    // the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvLeft = null;
    target.mIbLeft = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mIbRight = null;
    target.mTitleBar = null;
    target.mRadioButton1 = null;
    target.mRadioButton2 = null;
    target.mRadioButton3 = null;
    target.mRadioGroup = null;
    target.mCircleMenuLayout = null;

    // Dropping the reference lets the fragment be freed and makes the check above fail on any
    // later call.
    this.target = null;
  }
}
