/*
 * Butter Knife binding for BaseEncryptFragment: the constructor fills the fragment's nine view
 * fields from the inflated layout, and unbind sets them back to null. Subclass bindings extend
 * this class, call this constructor first and then add their own click wiring.
 */
package com.zaldemex.link.ui.device.encrypt;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;

public class BaseEncryptFragment_ViewBinding<T extends BaseEncryptFragment> implements Unbinder {
    /**
     * The fragment whose fields are filled; it is null once unbind has run.
     */
    protected T target;

    @UiThread
    public BaseEncryptFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup finds the view by id and casts it to the field's type.
        // findRequiredViewAsType throws if the id is absent and names the field in its message, so
        // a layout missing any of these ids fails here.
        target.mIbLeft = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mIbRight = Utils.findRequiredViewAsType(source, R.id.ib_right, "field 'mIbRight'", QMUIAlphaImageButton.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
        target.mTvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'mTvSubtitle'", TextView.class);
        target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
        target.mTvErrorTips = Utils.findRequiredViewAsType(source, R.id.tv_error_tips, "field 'mTvErrorTips'", TextView.class);
        target.mBtnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'mBtnAction'", QMUIAlphaButton.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time finds the target already cleared and throws instead of
        // passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mIbLeft = null;
        target.mTvTitle = null;
        target.mIbRight = null;
        target.mTitleBar = null;
        target.mTvSubtitle = null;
        target.mTvDesc = null;
        target.mEtPassword = null;
        target.mTvErrorTips = null;
        target.mBtnAction = null;
        this.target = null;
    }
}
