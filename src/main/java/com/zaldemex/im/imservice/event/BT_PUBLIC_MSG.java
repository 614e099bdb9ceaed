/*
 * value() returns the declared number rather than ordinal(), which starts at 0; for example,
 * BT_OPEN_HF has value 1 but ordinal 0. Reordering the constants therefore leaves the numbers used
 * on the wire unchanged.
 */
package com.zaldemex.im.imservice.event;

/**
 * Hands-free and phone-audio signals the radio sends as one number on its "net notify"
 * characteristic; BleCentralService posts the matching constant on the EventBus. The numbering is
 * this app's own (1 to 9 in declaration order); a radio must send the same values.
 */
public enum BT_PUBLIC_MSG {
    BT_OPEN_HF(1),
    BT_CLOSE_HF(2),
    BT_DISCONNECT_HF(3),
    BT_HF_CONN_STATE_QUERY(4),
    BT_HF_CONNECTED(5),
    BT_HF_DISCONNECTED(6),
    BT_OPEN_PHONE_AUDIO(7),
    BT_CLOSE_PHONE_AUDIO(8),
    BT_HF_ACK(9);

    private final int value;

    BT_PUBLIC_MSG(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
