/*
 * Connects a MyFragment to its inflated layout. The constructor assigns nine views to the
 * fragment's fields, each looked up by id and checked against the expected type. It then gives
 * seven row and button views a click listener that forwards to MyFragment.onClick. Those seven
 * views are not fields of the fragment, so the binder keeps its own reference to each one, and
 * unbind uses these to detach the listeners after clearing the fragment's fields.
 */
package com.zaldemex.link.ui.main.tabs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyFragment_ViewBinding<T extends MyFragment> implements Unbinder {
  protected T target;

  /**
   * This field and the six after it exist only so unbind can remove the click listeners. The
   * fragment never reads them.
   */
  private View itemUserInfoView;

  private View itemGuideView;

  private View itemHelperView;

  private View itemFeedbackView;

  private View itemProductView;

  private View itemMoreView;

  private View btnLogoutView;

  @UiThread
  public MyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class fails here, and the error names the field from the
    // description string.
    target.mTvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'mTvLeft'", TextView.class);
    target.mIbLeft = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mIbRight = Utils.findRequiredViewAsType(source, R.id.ib_right, "field 'mIbRight'", QMUIAlphaImageButton.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
    target.mCivUserAvatar = Utils.findRequiredViewAsType(source, R.id.civ_user_avatar, "field 'mCivUserAvatar'", CircleImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'mTvUserId'", TextView.class);
    // Only a click is bound for this view, not a field, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.item_user_info, "method 'onClick'");
    itemUserInfoView = view;
    // The debouncing listener filters rapid repeated clicks, which keeps a double tap from opening
    // a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_guide, "method 'onClick'");
    itemGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_helper, "method 'onClick'");
    itemHelperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_feedback, "method 'onClick'");
    itemFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_product, "method 'onClick'");
    itemProductView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_more, "method 'onClick'");
    itemMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The logout button goes through the same onClick as the rows and is told apart by its view
    // id.
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onClick'");
    btnLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All nine field views are released so the fragment holds no views after its layout is gone.
    target.mTvLeft = null;
    target.mIbLeft = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mIbRight = null;
    target.mTitleBar = null;
    target.mCivUserAvatar = null;
    target.mTvUserName = null;
    target.mTvUserId = null;

    // Each of the seven listeners is removed before its reference is dropped, so a late click
    // cannot reach the unbound fragment.
    itemUserInfoView.setOnClickListener(null);
    itemUserInfoView = null;
    itemGuideView.setOnClickListener(null);
    itemGuideView = null;
    itemHelperView.setOnClickListener(null);
    itemHelperView = null;
    itemFeedbackView.setOnClickListener(null);
    itemFeedbackView = null;
    itemProductView.setOnClickListener(null);
    itemProductView = null;
    itemMoreView.setOnClickListener(null);
    itemMoreView = null;
    btnLogoutView.setOnClickListener(null);
    btnLogoutView = null;
  }
}
