/*
 * Immutable carrier that pairs one DeviceContactEvent.Event with the contact it concerns, for
 * EventBus subscribers to switch on.
 */
package com.zaldemex.link.ui.device.event;

import com.zaldemex.link.entity.DeviceContact;

/**
 * EventBus payload for a contact that was added, edited, deleted or picked.
 */
public class DeviceContactEvent {

    /**
     * Subscribers switch on these constants, so adding a new one means checking every handler that
     * switches on them.
     */
    public enum Event {
        ADD_CONTACT,
        ADD_AND_SELECT_CONTACT,
        EDIT_CONTACT,
        DELETE_CONTACT,
        SELECT_CONTACT
    }

    private final Event event;
    private final DeviceContact contact;

    public DeviceContactEvent(Event event, DeviceContact contact) {
        this.event = event;
        this.contact = contact;
    }

    public Event getEvent() {
        return event;
    }

    public DeviceContact getContact() {
        return contact;
    }
}
