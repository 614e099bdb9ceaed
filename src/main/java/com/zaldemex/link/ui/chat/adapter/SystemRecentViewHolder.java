/*
 * A distinct holder type with no members of its own; it passes the row view to BaseViewHolder.
 */
package com.zaldemex.link.ui.chat.adapter;

import android.view.View;

import com.zaldemex.library.widget.recyclerview.holder.BaseViewHolder;

/**
 * Row of RecentContactAdapter for a system session.
 */
public class SystemRecentViewHolder extends BaseViewHolder {

    public SystemRecentViewHolder(View itemView) {
        super(itemView);
    }
}
