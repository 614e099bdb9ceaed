/*
 * Connects ContactDetailFragment's annotated view fields to views found under a root view, and
 * routes clicks on the three item rows and the clear button to the fragment's onClick. The
 * constructor looks up each id and keeps the four clickable views so that unbind can later detach
 * their listeners. unbind nulls every bound field and listener and may run only once; a second
 * call throws IllegalStateException.
 */
package com.zaldemex.link.ui.device.fragment.contact;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.ItemView;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;

public class ContactDetailFragment_ViewBinding<T extends ContactDetailFragment> implements Unbinder {
  protected T target;

  /**
   * These four views are held only so unbind can remove their click listeners; the fragment's own
   * fields are nulled separately.
   */
  private View viewItemCallId;

  private View viewItemCallType;

  private View viewItemCallName;

  private View viewBtnClear;

  /**
   * Runs on the UI thread. source is the root view that every id is searched under, and
   * findRequiredView throws if an id is missing or has the wrong type.
   */
  @UiThread
  public ContactDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
    target.mIbLeft = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mContactNickname = Utils.findRequiredViewAsType(source, R.id.contact_nickname, "field 'mContactNickname'", TextView.class);
    target.mContactAddWhere = Utils.findRequiredViewAsType(source, R.id.contact_add_where, "field 'mContactAddWhere'", TextView.class);
    target.mContactAddTime = Utils.findRequiredViewAsType(source, R.id.contact_add_time, "field 'mContactAddTime'", TextView.class);
    // The description names both the field and the method, so the error for a missing view says
    // which binding needs it.
    view = Utils.findRequiredView(source, R.id.item_call_name, "field 'mItemCallName' and method 'onClick'");
    target.mItemCallName = Utils.castView(view, R.id.item_call_name, "field 'mItemCallName'", ItemView.class);
    viewItemCallName = view;
    // DebouncingOnClickListener ignores a click that comes before the previous click's reset has
    // been posted back to the main thread, which keeps a fast double tap from opening two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Forwards the clicked view itself, and onClick tells the rows apart by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_call_type, "field 'mItemCallType' and method 'onClick'");
    target.mItemCallType = Utils.castView(view, R.id.item_call_type, "field 'mItemCallType'", ItemView.class);
    viewItemCallType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_call_id, "field 'mItemCallId' and method 'onClick'");
    target.mItemCallId = Utils.castView(view, R.id.item_call_id, "field 'mItemCallId'", ItemView.class);
    viewItemCallId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'mBtnClear' and method 'onClick'");
    target.mBtnClear = Utils.castView(view, R.id.btn_clear, "field 'mBtnClear'", Button.class);
    viewBtnClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target also acts as the bound flag, because it becomes null only at the end of a completed
    // unbind.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mIbLeft = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mContactNickname = null;
    target.mContactAddWhere = null;
    target.mContactAddTime = null;
    target.mItemCallName = null;
    target.mItemCallType = null;
    target.mItemCallId = null;
    target.mBtnClear = null;

    // Removing the listeners stops these views from keeping the fragment reachable through the
    // anonymous listener classes.
    viewItemCallName.setOnClickListener(null);
    viewItemCallName = null;
    viewItemCallType.setOnClickListener(null);
    viewItemCallType = null;
    viewItemCallId.setOnClickListener(null);
    viewItemCallId = null;
    viewBtnClear.setOnClickListener(null);
    viewBtnClear = null;

    this.target = null;
  }
}
