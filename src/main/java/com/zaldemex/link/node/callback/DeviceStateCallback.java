/*
 * Callback for a device state query, receiving a DeviceState on success.
 */
package com.zaldemex.link.node.callback;

import com.zaldemex.link.entity.DeviceState;

public interface DeviceStateCallback extends CommandCallback<DeviceState> {

}
