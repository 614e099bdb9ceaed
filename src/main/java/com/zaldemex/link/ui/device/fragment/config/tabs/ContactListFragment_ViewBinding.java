/*
 * Connects ContactListFragment's contact list field and routes clicks on the receive-group item
 * and the add button to its onClick, through butterknife's debouncing listener. The two clickable
 * views are kept in fields so that unbind can detach their listeners. unbind also clears the
 * target's field, and a repeated unbind throws.
 */
package com.zaldemex.link.ui.device.fragment.config.tabs;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.RecyclerViewEmptySupport;
import com.zaldemex.link.R;

public class ContactListFragment_ViewBinding<T extends ContactListFragment> implements Unbinder {
  protected T target;

  private View receiveGroupView;

  private View addView;

  @UiThread
  public ContactListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mRvContactList = Utils.findRequiredViewAsType(source, R.id.rv_contact_list, "field 'mRvContactList'", RecyclerViewEmptySupport.class);
    View view;
    view = Utils.findRequiredView(source, R.id.item_receive_group, "method 'onClick'");
    receiveGroupView = view;
    // Both listeners call the same onClick, which tells the two views apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_add, "method 'onClick'");
    addView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvContactList = null;

    // Clearing the listeners drops each view's reference to its anonymous listener, which holds
    // the fragment.
    receiveGroupView.setOnClickListener(null);
    receiveGroupView = null;
    addView.setOnClickListener(null);
    addView = null;
  }
}
