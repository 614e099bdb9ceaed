/*
 * Two-stage callback for notifications: one result for enabling them, followed by repeated value
 * deliveries tagged with service and characteristic UUIDs.
 */
package com.zaldemex.library.bluetooth.connect.response;

import java.util.UUID;

/**
 * onResponse ends the enabling of notifications (code 0 = enabled); onNotify then carries every
 * value the device sends on that characteristic.
 */
public interface BleNotifyResponse {
    void onResponse(int code);

    void onNotify(UUID service, UUID character, byte[] value);
}
