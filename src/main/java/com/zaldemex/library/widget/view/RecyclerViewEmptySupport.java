/*
 * Watches the current adapter through one observer and checks the item count after each
 * count-changing notification, each new adapter and each new empty view. When an empty view is
 * set, it and this list swap visibility. A listener, when set, hears onEmpty or onNotEmpty each
 * time.
 */
package com.zaldemex.library.widget.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that reports, after every data change, whether its adapter is empty: it swaps in
 * the empty view when one is set, and calls the listener.
 */
public class RecyclerViewEmptySupport extends RecyclerView {

    private View emptyView;
    private OnEmptyLayoutListener emptyLayoutListener;

    public interface OnEmptyLayoutListener {
        void onEmpty();

        void onNotEmpty();
    }

    /**
     * Only the notifications that can change the item count are watched; range changes keep the
     * count.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public RecyclerViewEmptySupport(Context context) {
        super(context);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves with the adapter: unregistering it from the old adapter stops a
        // replaced adapter from toggling this view.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Also runs for a null adapter, where checkIfEmpty returns early and leaves the
        // visibilities as they were.
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    /**
     * Does not check at once, so the listener first hears at the next data change, setAdapter or
     * setEmptyView.
     */
    public void setOnEmptyLayoutListener(OnEmptyLayoutListener listener) {
        this.emptyLayoutListener = listener;
    }

    private void checkIfEmpty() {
        Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        boolean empty = adapter.getItemCount() == 0;
        if (emptyView != null) {
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            // The list hides itself while empty, so the empty view needs its own place in the
            // layout outside this RecyclerView.
            setVisibility(empty ? GONE : VISIBLE);
        }
        if (emptyLayoutListener != null) {
            if (empty) {
                emptyLayoutListener.onEmpty();
            } else {
                emptyLayoutListener.onNotEmpty();
            }
        }
    }
}
