/*
 * Receives recent-contacts list events: load finished, unread total changed, and a row tapped.
 */
package com.zaldemex.link.ui.chat;

import com.zaldemex.im.imservice.entity.RecentInfo;

public interface RecentContactsCallback {

    void onRecentContactsLoaded();

    void onUnreadCountChange(int count);

    void onItemClick(RecentInfo recent);
}
