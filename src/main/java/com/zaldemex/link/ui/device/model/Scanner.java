/*
 * Defines a device scan whose start, found devices, stop and error are reported through
 * ScanCallback.
 */
package com.zaldemex.link.ui.device.model;

import com.zaldemex.link.node.BleDevice;

public interface Scanner {

    void startScan(ScanCallback callback);

    interface ScanCallback {
        void onSearchStart();
        void onDeviceFound(BleDevice device);
        void onSearchStop();
        void onSearchError();
    }
}
