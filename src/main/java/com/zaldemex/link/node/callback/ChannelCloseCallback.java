/*
 * Callback for a channel close command, receiving the closed Channel on success.
 */
package com.zaldemex.link.node.callback;

import com.zaldemex.link.entity.Channel;

public interface ChannelCloseCallback extends CommandCallback<Channel> {

}
