/*
 * Robolectric shadows that let the phone's BLE scan, device names, GATT connects and
 * connected-device query reach the Radio objects.
 */
package com.zaldemex.host;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowBluetoothManager;

/**
 * Stand-in for the air between the phone and the radios: Robolectric shadows (registered in
 * robolectric.properties) that let the phone's Bluetooth see the Radio stand-ins. A BLE scan hears
 * each radio that is on, a GATT client to a radio's address reaches that radio, and the system
 * reports a GATT link as connected while the radio holds it.
 */
public class RadioAir {

    /**
     * A scan hears each radio that is on, a moment after it starts, when the app held location
     * permission at its start (as the system requires of an app targeting Android 8).
     */
    @Implements(BluetoothLeScanner.class)
    public static class Scanner extends ShadowBluetoothLeScanner {
        @Implementation
        @Override
        protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
            super.startScan(filters, settings, callback);
            Context app = RuntimeEnvironment.getApplication();
            boolean located = app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            for (Radio radio : Radio.all()) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // Each radio that is on is reported once, 100 ms after the scan starts. The
                    // report is always CALLBACK_TYPE_ALL_MATCHES, whatever the settings ask for,
                    // and only if location permission was held at the start. Android instead keeps
                    // reporting advertisements as they arrive and uses the callback type set in
                    // ScanSettings.
                    if (located && radio.on && getScanCallbacks().contains(callback)) {
                        ScanResult result = radio.advert(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(radio.address));
                        if (filters == null || filters.isEmpty() || filters.stream().anyMatch(f -> f.matches(result))) {
                            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                        }
                    }
                }, 100);
            }
        }
    }

    /** A device at a radio's address carries the radio's name and leads to the radio. */
    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {
        @RealObject
        private BluetoothDevice device;

        @Implementation
        @Override
        protected String getName() {
            Radio radio = Radio.get(device.getAddress());
            return radio != null ? radio.name() : super.getName();
        }

        @Implementation
        @Override
        protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback, int transport) {
            BluetoothGatt gatt = super.connectGatt(context, autoConnect, callback, transport);
            Radio radio = Radio.get(device.getAddress());
            if (radio != null) {
                radio.attach(gatt);
            }
            return gatt;
        }
    }

    /** GATT links held by a radio count as connected. */
    @Implements(BluetoothManager.class)
    public static class Manager extends ShadowBluetoothManager {
        @Implementation
        @Override
        protected List<BluetoothDevice> getDevicesMatchingConnectionStates(int profile, int[] states) {
            List<BluetoothDevice> devices = new ArrayList<>(super.getDevicesMatchingConnectionStates(profile, states));
            boolean connected = false;
            for (int state : states != null ? states : new int[0]) {
                connected |= state == BluetoothProfile.STATE_CONNECTED;
            }
            for (Radio radio : Radio.all()) {
                if (profile == BluetoothProfile.GATT && connected && radio.connected()) {
                    devices.add(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(radio.address));
                }
            }
            return devices;
        }
    }
}
