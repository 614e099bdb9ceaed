/*
 * Callback for a channel info command, receiving the queried Channel on success.
 */
package com.zaldemex.link.node.callback;

import com.zaldemex.link.entity.Channel;

public interface ChannelInfoCallback extends CommandCallback<Channel> {
}
