/*
 * Thin layer over the library holder that looks up child views by id and sets text, images,
 * colors, visibility and backgrounds on them, each setter returning the holder so calls chain
 * inside bindData.
 */
package com.zaldemex.link.base;

import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of BaseRecyclerAdapter with setters for child views by id.
 */
public class BaseViewHolder extends com.zaldemex.library.widget.recyclerview.holder.BaseViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public TextView getTextView(@IdRes int viewId) {
        return getView(viewId);
    }

    public ImageView getImageView(@IdRes int viewId) {
        return getView(viewId);
    }

    /**
     * Returns this so one bindData line can set several children, e.g.
     * setText(...).setVisibility(...).
     */
    public BaseViewHolder setText(@IdRes int viewId, CharSequence text) {
        getTextView(viewId).setText(text);
        return this;
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public BaseViewHolder setVisibility(@IdRes int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public BaseViewHolder setImageResource(@IdRes int viewId, int resId) {
        getImageView(viewId).setImageResource(resId);
        return this;
    }

    /**
     * Takes a color resource id, not a color value; it is resolved through the row view's context
     * so themed resources apply.
     */
    public BaseViewHolder setTextColor(@IdRes int viewId, @ColorRes int colorRes) {
        getTextView(viewId).setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
        return this;
    }

    public BaseViewHolder setBackgroundResource(@IdRes int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }
}
