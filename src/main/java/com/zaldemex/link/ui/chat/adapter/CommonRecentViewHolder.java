/*
 * A distinct holder type with no members of its own; it only passes the inflated row view to
 * BaseViewHolder.
 */
package com.zaldemex.link.ui.chat.adapter;

import android.view.View;

import com.zaldemex.library.widget.recyclerview.holder.BaseViewHolder;

/**
 * Row of RecentContactAdapter for a team session, or a one-to-one chat with a message.
 */
public class CommonRecentViewHolder extends BaseViewHolder {

    public CommonRecentViewHolder(View itemView) {
        super(itemView);
    }
}
