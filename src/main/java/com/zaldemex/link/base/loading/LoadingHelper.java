/*
 * Wraps a content view in a LoadingStateView and forwards the empty and content calls to it. The
 * three static layout ids are the shared configuration and must be set before create is called.
 */
package com.zaldemex.link.base.loading;

import android.view.View;
import android.view.ViewGroup;

/**
 * Puts a LoadingStateView around a content view. A view that has a parent is replaced there by
 * the state view, with the same layout params; otherwise the caller adds getStateView() itself.
 * The layout ids are read when the state view is created.
 */
public class LoadingHelper {

    /**
     * Global for the app; a value of 0 means that state has no view.
     */
    public static int loadingLayoutId;
    public static int emptyLayoutId;
    public static int failLayoutId;

    private final LoadingStateView stateView;

    private LoadingHelper(View contentView, OnFailViewCreatedListener listener) {
        // Index and layout params are read before the content view leaves its parent, so the state
        // view takes the same slot; e.g. content at index 2 of a column gives a state view at
        // index 2.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        int index = 0;
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if (parent != null) {
            index = parent.indexOfChild(contentView);
            parent.removeView(contentView);
        }
        stateView = new LoadingStateView(contentView.getContext(), contentView, listener);
        if (parent != null) {
            parent.addView(stateView, index, params);
        }
    }

    public static LoadingHelper create(View contentView, OnFailViewCreatedListener listener) {
        return new LoadingHelper(contentView, listener);
    }

    public LoadingStateView getStateView() {
        return stateView;
    }

    public void showEmpty() {
        stateView.showEmpty();
    }

    public void showContent() {
        stateView.showContent();
    }
}
