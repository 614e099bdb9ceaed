/*
 * Looks up each child view once and keeps it in a SparseArray, so later binds skip the tree
 * search. The adapter creates holders and calls bind with each item, and subclasses reach their
 * views through getView.
 */
package com.zaldemex.library.widget.recyclerview.holder;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * View holder that caches child views by id. Subclasses used with MultiTypeAdapter need a public
 * (View) constructor and show their item in bind.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int viewId) {
        // A cached null counts as a miss, so an id missing from the item view is searched again on
        // every call and comes back null, and setVisible then throws NullPointerException.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public BaseViewHolder setVisible(@IdRes int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Shows the item at position; called by MultiTypeAdapter on every bind.
     */
    public void bind(Object item, int position) {
    }
}
