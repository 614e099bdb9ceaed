/*
 * Assigns UserProfileFragment's view fields from the inflated layout and sends clicks on five rows
 * to its onClick, then reverses all of this in unbind. Each lookup is required: a missing id or a
 * view of the wrong type throws during construction, with a message naming the field.
 */
package com.zaldemex.link.ui.profile;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.ItemView;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserProfileFragment_ViewBinding<T extends UserProfileFragment> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here as well as on the target, because unbind clears the target's
   * fields first and still needs these views to remove their listeners.
   */
  private View avatarView;
  private View nicknameView;
  private View genderView;
  private View phoneView;
  private View emailView;


  @UiThread
  public UserProfileFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mIbLeft = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
    // Avatar, nickname, gender, phone and email rows follow one pattern: find, cast to the field
    // type, store, and attach a DebouncingOnClickListener. The listener drops rapid repeat clicks
    // and forwards the rest to target.onClick, which switches on the view id.
    view = Utils.findRequiredView(source, R.id.item_avatar, "field 'mItemAvatar' and method 'onClick'");
    target.mItemAvatar = Utils.castView(view, R.id.item_avatar, "field 'mItemAvatar'", RelativeLayout.class);
    avatarView = view;
    avatarView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_nickname, "field 'mItemNickname' and method 'onClick'");
    target.mItemNickname = Utils.castView(view, R.id.item_nickname, "field 'mItemNickname'", ItemView.class);
    nicknameView = view;
    nicknameView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The user id row gets no listener.
    target.mItemUserId = Utils.findRequiredViewAsType(source, R.id.item_user_id, "field 'mItemUserId'", ItemView.class);
    view = Utils.findRequiredView(source, R.id.item_gander, "field 'mItemGander' and method 'onClick'");
    target.mItemGander = Utils.castView(view, R.id.item_gander, "field 'mItemGander'", ItemView.class);
    genderView = view;
    genderView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_phone, "field 'mItemPhone' and method 'onClick'");
    target.mItemPhone = Utils.castView(view, R.id.item_phone, "field 'mItemPhone'", ItemView.class);
    phoneView = view;
    phoneView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_email, "field 'mItemEmail' and method 'onClick'");
    target.mItemEmail = Utils.castView(view, R.id.item_email, "field 'mItemEmail'", ItemView.class);
    emailView = view;
    emailView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The avatar image is bound without a listener; taps are taken by the avatar row around it.
    target.mCivUserAvatar = Utils.findRequiredViewAsType(source, R.id.civ_user_avatar, "field 'mCivUserAvatar'", CircleImageView.class);
  }


  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call sets target to null at the end.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.mIbLeft = null;
    target.mTvTitle = null;
    target.mTitleBar = null;
    target.mItemAvatar = null;
    target.mItemNickname = null;
    target.mItemUserId = null;
    target.mItemGander = null;
    target.mItemPhone = null;
    target.mItemEmail = null;
    target.mCivUserAvatar = null;

    // Listeners are removed so the views no longer call into the fragment after unbinding.
    avatarView.setOnClickListener(null);
    avatarView = null;
    nicknameView.setOnClickListener(null);
    nicknameView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    emailView.setOnClickListener(null);
    emailView = null;

    this.target = null;
  }
}
