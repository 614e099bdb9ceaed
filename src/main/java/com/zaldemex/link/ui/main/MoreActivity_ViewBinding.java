/*
 * Connects MoreActivity to its layout. The constructor finds three required views and gives each
 * one a debouncing listener that calls target.onClick, where they are told apart by id. unbind()
 * removes all three listeners and may run only once.
 */
package com.zaldemex.link.ui.main;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.link.R;

public class MoreActivity_ViewBinding<T extends MoreActivity> implements Unbinder {
  protected T target;

  private View ibLeftView;

  private View checkUpdateView;

  private View aboutView;

  @UiThread
  public MoreActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // One local variable is reused for the three lookups. Each result is also stored in its own
    // field so unbind can detach its listener.
    View view;
    // The description string names the bound method. It appears in the error if the view cannot be
    // found.
    view = Utils.findRequiredView(source, R.id.ib_left, "method 'onClick'");
    ibLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_check_update, "method 'onClick'");
    checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_about, "method 'onClick'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so any repeated call throws here.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");

    // All three listeners are cleared, which releases every anonymous class that captured target.
    ibLeftView.setOnClickListener(null);
    ibLeftView = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;

    this.target = null;
  }
}
