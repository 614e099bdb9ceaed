/*
 * Immutable carrier that pairs one ChannelEvent.Event with the channel it concerns, posted for
 * EventBus subscribers to switch on.
 */
package com.zaldemex.link.ui.device.event;

import com.zaldemex.link.entity.Channel;

/**
 * EventBus payload for channel results; the channel may be null on failures.
 */
public class ChannelEvent {

    public enum Event {
        CH_DELETE_SUCCESS,
        CH_DELETE_FAILED,
        CH_MODIFY_SUCCESS,
        CH_MODIFY_FAILED,
        // The radio switched its current channel.
        ST_UPDATE,
        // The current channel was read from the radio.
        ST_QUERY
    }

    private final Event event;
    /**
     * This may be null, so a handler that reads it must check first; DeviceDetailFragment's
     * showChannel returns early on a null channel.
     */
    private final Channel channel;

    public ChannelEvent(Event event, Channel channel) {
        this.event = event;
        this.channel = channel;
    }

    public Event getEvent() {
        return event;
    }

    public Channel getChannel() {
        return channel;
    }
}
