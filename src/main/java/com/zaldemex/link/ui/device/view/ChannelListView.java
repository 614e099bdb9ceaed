/*
 * Screen side of a channel list: it shows the channels or an empty state, updates one row by
 * position, and looks channels up by id.
 */
package com.zaldemex.link.ui.device.view;

import com.zaldemex.library.base.BaseView;
import com.zaldemex.link.entity.Channel;

import java.util.List;

public interface ChannelListView extends BaseView {

    void showChannels(List<Channel> channels);

    void updateChannel(int position, Channel channel);

    void showEmptyList();

    Channel getChannel(int channelId);
}
