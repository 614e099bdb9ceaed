/*
 * Looks up twelve views of the scanner screen in a given root view and stores them in the matching
 * fields of an EarPhoneScannerFragment. unbind clears those fields again. The constructor does
 * every lookup at once, so the target's fields are usable as soon as it returns. unbind may be
 * called only once per instance; after that the instance no longer refers to the fragment.
 */
package com.zaldemex.link.ui.earphone.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.library.widget.view.QMUIAlphaTextView;
import com.zaldemex.library.widget.view.WaterRippleView;
import com.zaldemex.link.R;

public class EarPhoneScannerFragment_ViewBinding<T extends EarPhoneScannerFragment> implements Unbinder {
  /**
   * Set only between construction and unbind; a null value marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public EarPhoneScannerFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException that names the quoted field when the id is
    // missing from source or the view has a different type, so a layout that lacks any of these
    // ids fails at bind time rather than on first use.
    target.mIbLeft = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIbRight = Utils.findRequiredViewAsType(source, R.id.ib_right, "field 'mIbRight'", QMUIAlphaImageButton.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
    target.mTvDescTitle = Utils.findRequiredViewAsType(source, R.id.tv_desc_title, "field 'mTvDescTitle'", TextView.class);
    target.mTvDescSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_desc_sub_title, "field 'mTvDescSubTitle'", TextView.class);
    target.mWv = Utils.findRequiredViewAsType(source, R.id.wv, "field 'mWv'", WaterRippleView.class);
    target.mIvConnectSuccess = Utils.findRequiredViewAsType(source, R.id.iv_connect_success, "field 'mIvConnectSuccess'", ImageView.class);
    target.mStateContainer = Utils.findRequiredViewAsType(source, R.id.state_container, "field 'mStateContainer'", FrameLayout.class);
    target.mTvConnectLater = Utils.findRequiredViewAsType(source, R.id.tv_connect_later, "field 'mTvConnectLater'", QMUIAlphaTextView.class);
    target.mRvScanList = Utils.findRequiredViewAsType(source, R.id.rv_scan_list, "field 'mRvScanList'", RecyclerView.class);
    target.mListContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'mListContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the fragment's references to these views, so the fragment no
    // longer keeps the old view hierarchy reachable.
    target.mIbLeft = null;
    target.mTvTitle = null;
    target.mIbRight = null;
    target.mTitleBar = null;
    target.mTvDescTitle = null;
    target.mTvDescSubTitle = null;
    target.mWv = null;
    target.mIvConnectSuccess = null;
    target.mStateContainer = null;
    target.mTvConnectLater = null;
    target.mRvScanList = null;
    target.mListContainer = null;

    this.target = null;
  }
}
