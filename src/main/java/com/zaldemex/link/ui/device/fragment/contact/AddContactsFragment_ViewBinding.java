/*
 * Connects AddContactsFragment to its inflated layout. The constructor looks up each required view
 * by ID, stores it in the fragment's package-private fields, and routes clicks of the back button,
 * the confirm text and the three setting rows to the fragment's onClick. Clickable views are also
 * kept here, since the three rows have no field in the fragment, so that unbind can remove their
 * listeners. unbind works once; a second call throws.
 */
package com.zaldemex.link.ui.device.fragment.contact;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;

public class AddContactsFragment_ViewBinding<T extends AddContactsFragment> implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    protected T target;
    private View viewIbLeft;
    private View viewTvRight;
    private View viewRlCallMode;
    private View viewRlCallId;
    private View viewRlCallName;

    @UiThread
    public AddContactsFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // The findRequiredView variants throw if the ID is missing from the layout, using the
        // quoted description to name the field or method in the message.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
        View view = Utils.findRequiredView(source, R.id.ib_left, "field 'mIbLeft' and method 'onClick'");
        target.mIbLeft = Utils.castView(view, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
        viewIbLeft = view;
        // ButterKnife's debouncing listener filters out rapid repeated clicks before forwarding
        // the view to onClick, which then switches on its ID.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onClick'");
        target.mTvRight = Utils.castView(view2, R.id.tv_right, "field 'mTvRight'", TextView.class);
        viewTvRight = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.callTypeValue = Utils.findRequiredViewAsType(source, R.id.call_type_value, "field 'callTypeValue'", TextView.class);
        target.callIdValue = Utils.findRequiredViewAsType(source, R.id.call_id_value, "field 'callIdValue'", TextView.class);
        target.callNameValue = Utils.findRequiredViewAsType(source, R.id.call_name_value, "field 'callNameValue'", TextView.class);

        // The rows are bound only for clicks, so they are held only in the view fields of this
        // class.
        View rl_call_mode = Utils.findRequiredView(source, R.id.rl_call_mode, "method 'onClick'");
        viewRlCallMode = rl_call_mode;
        rl_call_mode.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View rl_call_id = Utils.findRequiredView(source, R.id.rl_call_id, "method 'onClick'");
        viewRlCallId = rl_call_id;
        rl_call_id.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View rl_call_name = Utils.findRequiredView(source, R.id.rl_call_name, "method 'onClick'");
        viewRlCallName = rl_call_name;
        rl_call_name.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second call after target was cleared.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Clearing the fragment fields drops the fragment's references to the views once the view
        // is gone.
        target.mTitleBar = null;
        target.mIbLeft = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.callTypeValue = null;
        target.callIdValue = null;
        target.callNameValue = null;

        // The listeners capture target, so they are removed as well as the stored views.
        viewIbLeft.setOnClickListener(null);
        viewIbLeft = null;
        viewTvRight.setOnClickListener(null);
        viewTvRight = null;
        viewRlCallMode.setOnClickListener(null);
        viewRlCallMode = null;
        viewRlCallId.setOnClickListener(null);
        viewRlCallId = null;
        viewRlCallName.setOnClickListener(null);
        viewRlCallName = null;

        this.target = null;
    }
}
