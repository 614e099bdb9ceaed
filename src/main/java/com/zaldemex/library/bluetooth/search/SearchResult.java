/*
 * Plain holder for one search hit, with public fields, identified by the device address for
 * equality and hashing.
 */
package com.zaldemex.library.bluetooth.search;

import android.bluetooth.BluetoothDevice;

/**
 * One sighting of a device: its signal strength and, for BLE, the raw advertisement. Two results
 * are equal when they name the same device address.
 */
public class SearchResult {

    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;

    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getName() {
        return device.getName();
    }

    public String getAddress() {
        return device.getAddress();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchResult)) {
            return false;
        }
        // rssi and scanRecord are ignored, so a hash set of results keeps one entry per device:
        // the first one added.
        return getAddress().equals(((SearchResult) o).getAddress());
    }

    @Override
    public int hashCode() {
        // Matches equals; replacing device while the result sits in a hash collection would leave
        // it filed under the old hash.
        return getAddress().hashCode();
    }

    @Override
    public String toString() {
        return "SearchResult{name=" + getName() + ", address=" + getAddress() + ", rssi=" + rssi + "}";
    }
}
