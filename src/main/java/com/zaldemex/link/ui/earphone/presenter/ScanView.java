/*
 * Callbacks a scanning presenter uses to tell its view about search progress and results.
 */
package com.zaldemex.link.ui.earphone.presenter;

import com.zaldemex.link.node.BleDevice;

import java.util.List;

public interface ScanView {

    void onScanStart();

    void showDevices(List<BleDevice> results);

    void onScanComplete();

    void onScanStop();
}
