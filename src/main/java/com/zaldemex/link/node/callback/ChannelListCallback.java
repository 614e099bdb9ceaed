/*
 * Callback for a channel list command, receiving a List of Channel on success.
 */
package com.zaldemex.link.node.callback;

import com.zaldemex.link.entity.Channel;

import java.util.List;

public interface ChannelListCallback extends CommandCallback<List<Channel>> {
}
