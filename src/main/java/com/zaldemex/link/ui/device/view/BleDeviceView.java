package com.zaldemex.link.ui.device.view;

import com.zaldemex.library.base.BaseView;
import com.zaldemex.link.node.BleDevice;

public interface BleDeviceView extends BaseView {
    void showDevice(BleDevice device);

    /**
     * Reports a failure as a numeric code with a readable message.
     */
    void showDeviceError(int code, String errorMessage);

    void showDeviceName(String name);

    void showConnectState(String state);

    void showScanning();

    void showToast(String s);

    void showLoading();

    void hideLoading();
}
