/*
 * Keeps a single process-wide DeviceState and mirrors it as a serialized string in the "sp_device"
 * preferences under "device_state_info". Reads are served from memory once loaded, and
 * setDeviceState updates memory and storage together.
 */
package com.zaldemex.link.ui.device.state;

import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.library.util.SerializeUtils;
import com.zaldemex.link.entity.DeviceState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceStateHolder {

    private Map<String, DeviceState> states = new ConcurrentHashMap<>();
    private DeviceState deviceState;

    public static DeviceStateHolder getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The instance is created when this class initializes on the first getInstance call, and the
     * JVM's class-loading rules make that happen once.
     */
    private static final class InstanceHolder {
        private static final DeviceStateHolder instance = new DeviceStateHolder();
    }

    public DeviceState getDeviceState() {
        // If deserialization yields null, every later call reads preferences again.
        if (deviceState == null) {
            // Lazily restored from the serialized copy in preferences
            deviceState = (DeviceState) SerializeUtils.deserialize(PreferenceHelper.getInstance("sp_device").getString("device_state_info"));
        }
        return deviceState;
    }

    public void setDeviceState(DeviceState state) {
        deviceState = state;
        PreferenceHelper.getInstance("sp_device").put("device_state_info", SerializeUtils.serialize(state));
    }
}
