/*
 * Switches one frame between content and state views by hiding every child but the chosen one,
 * adding a state view the first time it is asked for.
 */
package com.zaldemex.link.base.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame around a content view that shows one of: the content, a loading view, an empty view or a
 * load-failed view. The state layouts are LoadingHelper's static ids at the time of creation
 * (0 means none); each is inflated on first use.
 */
public class LoadingStateView extends FrameLayout {

    private final View contentView;
    private final OnFailViewCreatedListener failListener;
    /**
     * Copied at construction, so changing LoadingHelper's ids later affects only views built
     * afterwards.
     */
    private final int loadingLayoutId = LoadingHelper.loadingLayoutId;
    private final int emptyLayoutId = LoadingHelper.emptyLayoutId;
    private final int failLayoutId = LoadingHelper.failLayoutId;
    private View loadingView;
    private View emptyView;
    private View failView;

    public LoadingStateView(Context context, View contentView, OnFailViewCreatedListener failListener) {
        super(context);
        this.contentView = contentView;
        this.failListener = failListener;
        // The content is always the first child; state views are added after it and so draw above
        // it.
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showContent() {
        show(contentView);
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = inflate(loadingLayoutId);
        }
        show(loadingView);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = inflate(emptyLayoutId);
        }
        show(emptyView);
    }

    public void showLoadFail() {
        if (failView == null) {
            failView = inflate(failLayoutId);
            // Because failView is cached, the listener fires once per state view and never when
            // the fail layout id is 0.
            if (failView != null && failListener != null) {
                failListener.onFailViewCreated(failView);
            }
        }
        show(failView);
    }

    private View inflate(int layoutId) {
        // With no layout, show(null) matches no child, so every child, content included, is
        // hidden.
        if (layoutId == 0) {
            return null;
        }
        // Inflating against this frame gives the view FrameLayout layout params before addView
        // attaches it.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(view);
        return view;
    }

    private void show(View shown) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }
}
