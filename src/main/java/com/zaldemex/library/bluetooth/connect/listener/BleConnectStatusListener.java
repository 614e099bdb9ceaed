/*
 * Callback fired when the link to a device, keyed by its address string, changes state.
 */
package com.zaldemex.library.bluetooth.connect.listener;

/**
 * Link state of one device address: 16 when the link is up, 32 when it is down.
 */
public interface BleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
