/*
 * Connects ImproveInformationFragment to its inflated layout. The constructor finds each annotated
 * view by id in the source view, casts it to its field's type and assigns it, and gives the three
 * clickable views listeners that forward to target.onClick. unbind reverses this by clearing every
 * field and listener, and it can run only once.
 */
package com.zaldemex.link.ui.account.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Generic over the fragment type so that a subclass of the fragment can be bound through the same
 * fields.
 */
public class ImproveInformationFragment_ViewBinding<T extends com.zaldemex.link.ui.account.fragment.ImproveInformationFragment>
        implements Unbinder {
    protected T target;
    /**
     * References to the three clickable views are kept only so that unbind can remove their
     * listeners.
     */
    private View tvRightView;
    private View civUserAvatarView;
    private View btnFinishView;

    @UiThread
    public ImproveInformationFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type; the string names the field in that error.
        target.mIbLeft = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
        View view;
        // A view with a click handler is looked up once, then cast for its field and reused for
        // its listener.
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onClick'");
        target.mTvRight = Utils.castView(view, R.id.tv_right, "field 'mTvRight'", TextView.class);
        tvRightView = view;
        // DebouncingOnClickListener ignores a click that arrives before the main thread has run
        // again after the previous one, so a fast double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.civ_user_avatar, "field 'mCivUserAvatar' and method 'onClick'");
        target.mCivUserAvatar = Utils.castView(view, R.id.civ_user_avatar, "field 'mCivUserAvatar'", CircleImageView.class);
        civUserAvatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mEtNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'mEtNickname'", EditText.class);
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
        target.mRbMale = Utils.findRequiredViewAsType(source, R.id.rb_male, "field 'mRbMale'", RadioButton.class);
        target.mRbFemale = Utils.findRequiredViewAsType(source, R.id.rb_female, "field 'mRbFemale'", RadioButton.class);
        view = Utils.findRequiredView(source, R.id.btn_finish, "field 'mBtnFinish' and method 'onClick'");
        target.mBtnFinish = Utils.castView(view, R.id.btn_finish, "field 'mBtnFinish'", QMUIAlphaButton.class);
        btnFinishView = view;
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
        // A second call throws instead of silently doing nothing.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mIbLeft = null;
        target.mTvTitle = null;
        target.mTitleBar = null;
        target.mTvRight = null;
        target.mCivUserAvatar = null;
        target.mEtNickname = null;
        target.mRadioGroup = null;
        target.mRbMale = null;
        target.mRbFemale = null;
        target.mBtnFinish = null;

        // Removing the listeners means the views stop holding the anonymous listeners, which
        // reference the fragment.
        tvRightView.setOnClickListener(null);
        tvRightView = null;
        civUserAvatarView.setOnClickListener(null);
        civUserAvatarView = null;
        btnFinishView.setOnClickListener(null);
        btnFinishView = null;

        this.target = null;
    }
}
