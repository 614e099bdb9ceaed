/*
 * Callback for a channel open command, receiving the opened Channel on success.
 */
package com.zaldemex.link.node.callback;

import com.zaldemex.link.entity.Channel;

public interface ChannelOpenCallback extends CommandCallback<Channel> {
}
