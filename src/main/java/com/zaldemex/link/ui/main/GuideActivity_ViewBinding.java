/*
 * Connects GuideActivity to its layout. The constructor assigns the pager, the start button and
 * the dot indicator by id with type checks, and sends button clicks to target.onClick. unbind()
 * clears the three fields and the listener, and may run only once.
 */
package com.zaldemex.link.ui.main;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.PointIndicator;
import com.zaldemex.link.R;

public class GuideActivity_ViewBinding<T extends GuideActivity> implements Unbinder {
  protected T target;

  private View useImmediatelyView;

  @UiThread
  public GuideActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.guideViewpager = Utils.findRequiredViewAsType(source, R.id.guide_viewpager, "field 'guideViewpager'", ViewPager.class);
    View view;
    // The button is both a field and a click target. It is found once as a plain View, cast for
    // the field, and the same reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.use_immediately_btn, "field 'useImmediatelyBtn' and method 'onClick'");
    target.useImmediatelyBtn = Utils.castView(view, R.id.use_immediately_btn, "field 'useImmediatelyBtn'", TextView.class);
    useImmediatelyView = view;
    // ButterKnife's debouncing listener ignores bound clicks until a reset posted to the view has
    // run. A fast double tap therefore calls onClick only once, so it does not start two
    // activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", PointIndicator.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a repeated call lands here and throws.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");

    target.guideViewpager = null;
    target.useImmediatelyBtn = null;
    target.indicator = null;

    // Removing the listener releases the anonymous class that captured target.
    useImmediatelyView.setOnClickListener(null);
    useImmediatelyView = null;

    this.target = null;
  }
}
