/*
 * Pairs a received earphone protobuf message with a type that tells EventBus subscribers whether
 * it is scan control or connect state, and so which class to cast it to.
 */
package com.zaldemex.link.ui.earphone.event;

import com.google.protobuf.Message;

public class EarPhoneEvent {

    public enum EventType {
        SCAN_CONTROL,
        CONNECT_STATE
    }

    private EventType type;
    private Message message;

    public EarPhoneEvent(EventType type, Message message) {
        this.type = type;
        this.message = message;
    }

    public EventType getType() {
        return type;
    }

    public Message getMessage() {
        return message;
    }
}
