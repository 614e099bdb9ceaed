/*
 * Connects a FeedbackFragment to its layout: the constructor looks up every bound view by id,
 * casts it to the field's type and assigns it. Clicks on the back button, the title-bar send text
 * and the commit button are routed to target.onClick. unbind reverses all of this by clearing the
 * fields and the three listeners, and it can run only once.
 */
package com.zaldemex.link.ui.profile;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.library.widget.view.QMUIAlphaTextView;
import com.zaldemex.link.R;

public class FeedbackFragment_ViewBinding<T extends FeedbackFragment> implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind, which is how a second unbind is detected.
     */
    protected T target;

    /**
     * The three clickable views are kept here only so unbind can remove their listeners once the
     * target's fields are cleared.
     */
    private View ibLeftView;
    private View tvRightView;
    private View btnCommitView;

    @UiThread
    public FeedbackFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view has another
        // type; the quoted text names the field in that error.
        target.mTvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'mTvLeft'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ib_left, "field 'mIbLeft' and method 'onClick'");
        target.mIbLeft = Utils.castView(view, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
        ibLeftView = view;
        // DebouncingOnClickListener drops clicks that arrive before its posted reset runs on the
        // main thread, so a quick double tap normally reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onClick'");
        target.mTvRight = Utils.castView(view, R.id.tv_right, "field 'mTvRight'", QMUIAlphaTextView.class);
        tvRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mIbRight = Utils.findRequiredViewAsType(source, R.id.ib_right, "field 'mIbRight'", QMUIAlphaImageButton.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
        target.mEtDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'mEtDesc'", EditText.class);
        target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEtEmail'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_commit, "field 'mBtnCommit' and method 'onClick'");
        target.mBtnCommit = Utils.castView(view, R.id.btn_commit, "field 'mBtnCommit'", QMUIAlphaButton.class);
        btnCommitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mTvCharacterCount = Utils.findRequiredViewAsType(source, R.id.tv_character_count, "field 'mTvCharacterCount'", TextView.class);
        // mBottomView is a plain View, so findRequiredView needs no cast.
        target.mBottomView = Utils.findRequiredView(source, R.id.bottom_view, "field 'mBottomView'");
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here instead of touching views that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvLeft = null;
        target.mIbLeft = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.mIbRight = null;
        target.mTitleBar = null;
        target.mEtDesc = null;
        target.mEtEmail = null;
        target.mBtnCommit = null;
        target.mTvCharacterCount = null;
        target.mBottomView = null;
        target.mContentLayout = null;

        // Listeners are removed through the saved references, since the target's fields are
        // already null at this point.
        ibLeftView.setOnClickListener(null);
        ibLeftView = null;
        tvRightView.setOnClickListener(null);
        tvRightView = null;
        btnCommitView.setOnClickListener(null);
        btnCommitView = null;

        this.target = null;
    }
}
