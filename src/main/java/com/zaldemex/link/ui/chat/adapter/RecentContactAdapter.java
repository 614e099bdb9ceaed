/*
 * Recent-session list adapter. It picks one of two row layouts for each RecentInfo, keys items by
 * session key, and holds an optional RecentContactsCallback. The constructor registers both view
 * types with their layouts and holder classes before any row is bound.
 */
package com.zaldemex.link.ui.chat.adapter;

import android.support.v7.widget.RecyclerView;

import com.zaldemex.im.imservice.entity.RecentInfo;
import com.zaldemex.library.widget.recyclerview.adapter.MultiTypeAdapter;
import com.zaldemex.library.widget.recyclerview.holder.BaseViewHolder;
import com.zaldemex.link.R;
import com.zaldemex.link.ui.chat.RecentContactsCallback;

import java.util.List;

/**
 * 最近联系人
 */
public class RecentContactAdapter extends MultiTypeAdapter<RecentInfo, BaseViewHolder> {
    interface ViewType {
        int VIEW_TYPE_SYSTEM = 1;
        int VIEW_TYPE_TEAM = 2;
    }

    /**
     * Null until setCallback is called.
     */
    private RecentContactsCallback callback;

    public RecentContactAdapter(RecyclerView recyclerView, List<RecentInfo> recentInfoList) {
        super(recyclerView, recentInfoList);
        addItemType(ViewType.VIEW_TYPE_SYSTEM, R.layout.im_sytem_recent_contact_list_item, SystemRecentViewHolder.class);
        addItemType(ViewType.VIEW_TYPE_TEAM, R.layout.im_recent_contact_list_item, CommonRecentViewHolder.class);
    }

    @Override
    protected int getViewType(RecentInfo data) {
        // Only session type 1 whose latest message type is 0 uses the system layout. Type 3 and
        // all other cases use the team layout. For example, type 1 with message type 2 gives
        // VIEW_TYPE_TEAM.
        if (data.getSessionType() == 1 &&
                data.getLatestMsgType() == 0) {
            return ViewType.VIEW_TYPE_SYSTEM;
        } else if (data.getSessionType() == 3) {
            return ViewType.VIEW_TYPE_TEAM;
        } else {
            return ViewType.VIEW_TYPE_TEAM;
        }
    }

    @Override
    protected String getItemKey(RecentInfo recentInfo) {
        return recentInfo.getSessionKey();
    }

    public RecentContactsCallback getCallback() {
        return callback;
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }
}
