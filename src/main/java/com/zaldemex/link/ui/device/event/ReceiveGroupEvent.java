/*
 * Immutable carrier that pairs one ReceiveGroupEvent.Event with the receive group it concerns, for
 * EventBus subscribers to switch on.
 */
package com.zaldemex.link.ui.device.event;

import com.zaldemex.link.entity.DeviceReceiveGroup;

/**
 * EventBus payload for receive-group changes and picks; the group may be null.
 */
public class ReceiveGroupEvent {

    public enum Event {
        SELECTED_RECEIVE_GROUP,
        CREATE_RECEIVE_GROUP,
        DELETE_RECEIVE_GROUP,
        RENAME_RECEIVE_GROUP,
        ADD_GROUP_MEMBER
    }

    private final Event event;
    /**
     * Nullable per the class comment, so each handler must check it before use, whatever the event
     * kind.
     */
    private final DeviceReceiveGroup receiveGroup;

    public ReceiveGroupEvent(Event event, DeviceReceiveGroup receiveGroup) {
        this.event = event;
        this.receiveGroup = receiveGroup;
    }

    public Event getEvent() {
        return event;
    }

    public DeviceReceiveGroup getReceiveGroup() {
        return receiveGroup;
    }
}
