/*
 * Connects a SeeRoomMemberFragment's view fields to the views of its inflated layout, and later
 * releases them. The constructor looks up each view by id in the source view and assigns it with
 * its expected type. unbind nulls those same fields and drops the target reference, so it can
 * succeed only once per binding.
 */
package com.zaldemex.link.ui.chat.session.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.ClearEditText;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.library.widget.view.RecyclerViewEmptySupport;
import com.zaldemex.link.R;

public class SeeRoomMemberFragment_ViewBinding<T extends SeeRoomMemberFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SeeRoomMemberFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted field name appears in
    // that error.
    target.mIbLeft = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'mSearchEditText'", ClearEditText.class);
    target.mRvSearchList = Utils.findRequiredViewAsType(source, R.id.rv_search_list, "field 'mRvSearchList'", RecyclerViewEmptySupport.class);
    target.mLlNoSearchResult = Utils.findRequiredViewAsType(source, R.id.ll_no_search_result, "field 'mLlNoSearchResult'", LinearLayout.class);
  }

  /**
   * Subclasses that override unbind must call this version so these fields still get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIbLeft = null;
    target.mTvTitle = null;
    target.mTitleBar = null;
    target.mSearchEditText = null;
    target.mRvSearchList = null;
    target.mLlNoSearchResult = null;

    // Clearing the target is what makes a later unbind hit the check above.
    this.target = null;
  }
}
