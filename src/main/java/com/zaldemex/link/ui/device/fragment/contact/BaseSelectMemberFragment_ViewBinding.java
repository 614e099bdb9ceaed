/*
 * Binds BaseSelectMemberFragment's title bar, lists and state layouts from the inflated view into
 * its fields. It routes clicks of the confirm text and back button to onClick, which either pops
 * the page or calls onConfirm. Both clickable views are kept so unbind can detach their listeners;
 * the back button has no field of its own, so this class holds its only reference. A second unbind
 * throws.
 */
package com.zaldemex.link.ui.device.fragment.contact;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.library.widget.view.RecyclerViewEmptySupport;
import com.zaldemex.link.R;

public class BaseSelectMemberFragment_ViewBinding<T extends BaseSelectMemberFragment> implements Unbinder {
    protected T target;
    private View viewTvRight;
    private View viewIbLeft;

    @UiThread
    public BaseSelectMemberFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Every ID looked up here must exist in the layout, or the lookup throws with the quoted
        // description.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onClick'");
        target.mTvRight = Utils.castView(view, R.id.tv_right, "field 'mTvRight'", TextView.class);
        viewTvRight = view;
        // Debounced, so rapid repeated taps on confirm are filtered before they reach onConfirm.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyView'", LinearLayout.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", LinearLayout.class);
        target.topSelectedList = Utils.findRequiredViewAsType(source, R.id.top_selected_list, "field 'topSelectedList'", RecyclerViewEmptySupport.class);
        target.topEmptyLayout = Utils.findRequiredViewAsType(source, R.id.top_empty_layout, "field 'topEmptyLayout'", TextView.class);
        target.groupCallingList = Utils.findRequiredViewAsType(source, R.id.group_calling_list, "field 'groupCallingList'", RecyclerView.class);

        View ib_left = Utils.findRequiredView(source, R.id.ib_left, "method 'onClick'");
        viewIbLeft = ib_left;
        ib_left.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so this check detects a repeated call.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Fields are nulled and listeners removed so the fragment and the views no longer hold
        // references to each other after the view is torn down.
        target.mTitleBar = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.emptyView = null;
        target.contentView = null;
        target.topSelectedList = null;
        target.topEmptyLayout = null;
        target.groupCallingList = null;

        viewTvRight.setOnClickListener(null);
        viewTvRight = null;
        viewIbLeft.setOnClickListener(null);
        viewIbLeft = null;

        this.target = null;
    }
}
