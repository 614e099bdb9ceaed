/*
 * Pairs a BLE device with a mutable int import status. Equality and hash come from the device
 * alone, so changing the status never changes how an item is found in a list or set.
 */
package com.zaldemex.link.ui.config.multi;

import com.zaldemex.link.node.BleDevice;

public class ImportDeviceItem {

    public BleDevice device;
    public int status = 0;

    public ImportDeviceItem(BleDevice device, int status) {
        this.device = device;
        this.status = status;
    }

    public BleDevice getDevice() {
        return device;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj == this) {
            result = true;
        } else if (obj != null && getClass() == obj.getClass()) {
            ImportDeviceItem other = (ImportDeviceItem) obj;
            // Two items with null devices are equal, and an item with a device never equals one
            // without a device.
            result = device != null ? device.equals(other.device) : other.device == null;
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = 0;
        if (device != null) {
            result = device.hashCode();
        }
        return result;
    }
}
