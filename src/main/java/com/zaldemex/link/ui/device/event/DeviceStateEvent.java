/*
 * Immutable carrier that pairs one DeviceStateEvent.Event with a DeviceState snapshot, for
 * EventBus subscribers.
 */
package com.zaldemex.link.ui.device.event;

import com.zaldemex.link.entity.DeviceState;

/**
 * EventBus payload for the radio's state (versions, battery, volume).
 */
public class DeviceStateEvent {

    public enum Event {
        // The radio reported a new state by itself.
        UPDATE_CHARGE,
        // The state was read from the radio.
        STATE_QUERY
    }

    private final Event event;
    /**
     * DeviceDetailFragment reads the charge on UPDATE_CHARGE without a null check, so that event
     * must carry a state.
     */
    private final DeviceState deviceState;

    public DeviceStateEvent(Event event, DeviceState deviceState) {
        this.event = event;
        this.deviceState = deviceState;
    }

    public Event getEvent() {
        return event;
    }

    public DeviceState getDeviceState() {
        return deviceState;
    }
}
