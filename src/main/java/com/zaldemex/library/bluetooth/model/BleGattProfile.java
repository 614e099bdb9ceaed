/*
 * Wraps the service list reported for a connected device.
 */
package com.zaldemex.library.bluetooth.model;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;

/**
 * The GATT services a device offered when its link was set up.
 */
public class BleGattProfile {

    private final List<BluetoothGattService> services;

    public BleGattProfile(List<BluetoothGattService> services) {
        // A null list becomes an empty one, so getServices never returns null; a non-null list is
        // kept as given, not copied.
        this.services = services != null ? services : new ArrayList<BluetoothGattService>();
    }

    public List<BluetoothGattService> getServices() {
        return services;
    }
}
