package com.zaldemex.link.ui.device.view;

import com.zaldemex.library.base.BaseView;
import com.zaldemex.link.node.BleDevice;

public interface BleDeviceView extends BaseView {
    void showDevice(BleDevice device);

    /**
     * Reports a failed connect to the radio at address with a ConnectionFailedReason code.
     */
    void showDeviceError(int code, String address);

    void showConnected(String address);

    void showAwaitingConfirm(String address);

    void showScanning();

    void showDisconnected(String address);

    void showLoading();

    void hideLoading();
}
