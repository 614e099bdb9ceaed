/*
 * Tracks the state of a load-more footer and shows the matching child view through a view holder.
 * Subclasses supply the footer layout and the ids of the loading, load-failed and load-end views.
 * updateViews reads the current status and shows exactly one of those views. A load-end id of 0
 * means the style has no end view: that view is never touched, and isLoadMoreEnabled then reports
 * true whatever setLoadMoreEnabled was given.
 */
package com.zaldemex.library.widget.recyclerview.loadmore;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

import com.zaldemex.library.widget.recyclerview.holder.BaseViewHolder;

public abstract class LoadMoreStatus {

    // 2: loading, 3: load failed, 4: load end; any other value leaves the views untouched
    private int status = 1;

    private boolean loadMoreEnabled = false;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public abstract @LayoutRes
    int getLayoutId();

    @IdRes
    protected abstract int getLoadingViewId();

    @IdRes
    protected abstract int getLoadFailViewId();

    @IdRes
    protected abstract int getLoadEndViewId();

    /**
     * The starting status 1 falls to default, so a fresh footer keeps the visibility its layout
     * declares until setStatus picks 2, 3 or 4.
     */
    public void updateViews(BaseViewHolder holder) {
        switch (status) {
            case 2:
                setLoadingVisible(holder, true);
                setLoadFailVisible(holder, false);
                setLoadEndVisible(holder, false);
                break;
            case 3:
                setLoadingVisible(holder, false);
                setLoadFailVisible(holder, true);
                setLoadEndVisible(holder, false);
                break;
            case 4:
                setLoadingVisible(holder, false);
                setLoadFailVisible(holder, false);
                setLoadEndVisible(holder, true);
                break;
            default:
                break;
        }
    }

    private void setLoadingVisible(BaseViewHolder holder, boolean visible) {
        holder.setVisible(getLoadingViewId(), visible);
    }

    private void setLoadFailVisible(BaseViewHolder holder, boolean visible) {
        holder.setVisible(getLoadFailViewId(), visible);
    }

    private void setLoadEndVisible(BaseViewHolder holder, boolean visible) {
        int loadEndViewId = getLoadEndViewId();
        // A style may return 0 to have no end view; the loading and load-failed views are always
        // toggled, so their ids must be real.
        if(loadEndViewId != 0){
            holder.setVisible(loadEndViewId, visible);
        }
    }

    public final void setLoadMoreEnabled(boolean enabled){
        loadMoreEnabled = enabled;
    }

    public final boolean isLoadMoreEnabled() {
        // With no end view, load-more can't be switched off: id 0 with loadMoreEnabled false still
        // returns true.
        return getLoadEndViewId() == 0 ? true:loadMoreEnabled;
    }
}
