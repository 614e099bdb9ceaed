/*
 * Callbacks for connection state changes of a device, each given the device's address.
 */
package com.zaldemex.link.node;

public interface NodeStateListener {

    void onConnecting(String deviceAddress);

    void onConnected(String deviceAddress);

    void onFailed(String deviceAddress);

    void onLowPower(String deviceAddress);

    void onDisconnected(String deviceAddress);

    void onDenied(String deviceAddress);
}
