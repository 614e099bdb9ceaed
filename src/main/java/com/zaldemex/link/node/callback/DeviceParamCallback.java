/*
 * Callback for a device parameter query, receiving a DeviceParam on success.
 */
package com.zaldemex.link.node.callback;

import com.zaldemex.link.entity.DeviceParam;

public interface DeviceParamCallback extends CommandCallback<DeviceParam> {

}
