/*
 * Binds DeviceEncryptOptionFragment's title bar views and its two item rows, and sends taps on
 * both rows to the fragment's one onClick, which has to tell them apart by view id. The row views
 * are also kept here so that unbind can remove their listeners before clearing the fragment's
 * fields.
 */
package com.zaldemex.link.ui.device.encrypt;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.ItemView;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;

public class DeviceEncryptOptionFragment_ViewBinding<T extends DeviceEncryptOptionFragment> implements Unbinder {
    protected T target;

    private View changePasswordView;
    private View removePasswordView;

    @UiThread
    public DeviceEncryptOptionFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mIbLeft = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
        // A single lookup serves both the field and the listener. castView then checks the type,
        // and if the id is missing the error message names both uses.
        View view = Utils.findRequiredView(source, R.id.item_change_password, "field 'mItemChangePassword' and method 'onClick'");
        target.mItemChangePassword = Utils.castView(view, R.id.item_change_password, "field 'mItemChangePassword'", ItemView.class);
        changePasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The view variable is reused for the second row; the first row's reference is already
        // saved in changePasswordView.
        view = Utils.findRequiredView(source, R.id.item_remove_password, "field 'mItemRemovePassword' and method 'onClick'");
        target.mItemRemovePassword = Utils.castView(view, R.id.item_remove_password, "field 'mItemRemovePassword'", ItemView.class);
        removePasswordView = view;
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

        target.mIbLeft = null;
        target.mTvTitle = null;
        target.mTitleBar = null;
        target.mItemChangePassword = null;
        target.mItemRemovePassword = null;

        // The listeners are removed before the references are dropped, so the rows no longer call
        // into a fragment that has been unbound.
        changePasswordView.setOnClickListener(null);
        changePasswordView = null;
        removePasswordView.setOnClickListener(null);
        removePasswordView = null;

        this.target = null;
    }
}
