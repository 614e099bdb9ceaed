/*
 * Callback pair fired by ChannelStateChangedObservable; for example, group 3 with channel 7
 * arrives as channelInfo 0x0307.
 */
package com.zaldemex.link.ui.device.event;

import com.zaldemex.link.entity.Channel;

/**
 * Told when the radio's current channel or channel group changes.
 */
public interface ChannelStateChangedObserver {

    /**
     * channelInfo packs the group in bits 15:8 and the channel in bits 7:0.
     */
    void onChannelGroupChanged(int channelInfo);

    void onCurrentChannelChanged(Channel channel);
}
