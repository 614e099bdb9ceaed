/*
 * Binds the receive-group fragment's layout views to its fields and routes its back and add
 * buttons to the fragment's onClick. unbind nulls those fields, detaches both listeners and drops
 * the target, so it can succeed only once.
 */
package com.zaldemex.link.ui.device.fragment.contact;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.RecyclerViewEmptySupport;
import com.zaldemex.link.R;

public class ReceiveGroupFragment_ViewBinding<T extends ReceiveGroupFragment> implements Unbinder {
  protected T target;

  private View ibLeftView;

  private View ibAddView;

  @UiThread
  public ReceiveGroupFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.receiveGroupList = Utils.findRequiredViewAsType(source, R.id.receive_group_list, "field 'receiveGroupList'", RecyclerViewEmptySupport.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.mContainerDesc = Utils.findRequiredViewAsType(source, R.id.container_desc, "field 'mContainerDesc'", LinearLayout.class);
    // ib_left and ib_add have no field on the target. They are kept here only so unbind can remove
    // their listeners.
    view = Utils.findRequiredView(source, R.id.ib_left, "method 'onClick'");
    ibLeftView = view;
    // Debounced, so a rapid second tap is dropped; the clicked view is passed on so onClick can
    // switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_add, "method 'onClick'");
    ibAddView = view;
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
    // A null target means the bindings were already released, so a repeated unbind fails here.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mTvTitle = null;
    target.receiveGroupList = null;
    target.emptyLayout = null;
    target.mContainerDesc = null;

    // Removing the listeners stops these views from keeping the fragment reachable after unbind.
    ibLeftView.setOnClickListener(null);
    ibLeftView = null;
    ibAddView.setOnClickListener(null);
    ibAddView = null;

    // Clearing the target last is what arms the repeated-unbind check above.
    this.target = null;
  }
}
