/*
 * Binds a group-member fragment's views and clicks. The constructor looks up each required view in
 * the inflated source layout, stores it in the target's fields, and routes the four clickable
 * buttons to the target's single onClick. unbind undoes this: it nulls the fields, detaches the
 * listeners and drops the target, so it can run only once per binding.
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

import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.library.widget.view.RecyclerViewEmptySupport;
import com.zaldemex.link.R;

public class GroupMemberFragment_ViewBinding<T extends GroupMemberFragment> implements Unbinder {
  protected T target;

  /**
   * These four views are kept only so unbind can detach their click listeners, because a button's
   * field on the target is nulled first.
   */
  private View ibLeftView;

  private View ibRightView;

  private View ibAddView;

  private View btnDeleteView;

  @UiThread
  public GroupMemberFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the click method that depend on this id, so
    // a missing view reports everything bound to it.
    view = Utils.findRequiredView(source, R.id.ib_left, "field 'mIbLeft' and method 'onClick'");
    target.mIbLeft = Utils.castView(view, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
    ibLeftView = view;
    // Debouncing drops a click that arrives right after another, and the view that was clicked is
    // passed on so the shared onClick can tell the buttons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'mTvLeft'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_right, "field 'mIbRight' and method 'onClick'");
    target.mIbRight = Utils.castView(view, R.id.ib_right, "field 'mIbRight'", QMUIAlphaImageButton.class);
    ibRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", LinearLayout.class);
    target.mRvMemberList = Utils.findRequiredViewAsType(source, R.id.rv_member_list, "field 'mRvMemberList'", RecyclerViewEmptySupport.class);
    // The id is ib_add but the field is mBtnAdd, so look up this binding by its id rather than by
    // the field name.
    view = Utils.findRequiredView(source, R.id.ib_add, "field 'mBtnAdd' and method 'onClick'");
    target.mBtnAdd = Utils.castView(view, R.id.ib_add, "field 'mBtnAdd'", QMUIAlphaImageButton.class);
    ibAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", QMUIAlphaButton.class);
    btnDeleteView = view;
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
    // A null target means unbind has already run, so a second call fails here before it can touch
    // views that were already released.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");

    target.mIbLeft = null;
    target.mTvLeft = null;
    target.mTvRight = null;
    target.mTvTitle = null;
    target.mIbRight = null;
    target.mTitleBar = null;
    target.mEmptyLayout = null;
    target.mRvMemberList = null;
    target.mBtnAdd = null;
    target.mBtnDelete = null;

    // Listeners are cleared so the views no longer hold the anonymous listeners that reference the
    // target fragment.
    ibLeftView.setOnClickListener(null);
    ibLeftView = null;
    ibRightView.setOnClickListener(null);
    ibRightView = null;
    ibAddView.setOnClickListener(null);
    ibAddView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;

    // Clearing the target last is what the null check at the top of unbind relies on.
    this.target = null;
  }
}
