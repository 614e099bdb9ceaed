/*
 * Presents Bluetooth device discovery and connection. It drives a BleScanner for scanning and
 * connecting, and receives connection state from BleManager while a view is attached. Listener
 * registration follows attachView and detachView, so state callbacks arrive only between those two
 * calls. Every callback checks for a view before updating it, but connectDevice and connect call
 * the view directly and so need one attached.
 */
package com.zaldemex.link.ui.device.presenter;

import com.zaldemex.library.base.BasePresenter;
import com.zaldemex.link.entity.ConnectConfig;
import com.zaldemex.link.node.BleDevice;
import com.zaldemex.link.node.BleManager;
import com.zaldemex.link.node.ConnectionFailedReason;
import com.zaldemex.link.node.NodeStateListener;
import com.zaldemex.link.ui.device.model.BleScanner;
import com.zaldemex.link.ui.device.model.Scanner;
import com.zaldemex.link.ui.device.view.BleDeviceView;

public class DeviceScanPresenter extends BasePresenter<BleDeviceView> implements NodeStateListener {

    private BleScanner scanner = new BleScanner();

    @Override
    public void attachView(BleDeviceView view) {
        super.attachView(view);
        BleManager.getInstance().addListener(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        BleManager.getInstance().removeListener(this);
    }

    public void startScan() {
        // The search outlives a detached view, so each callback checks for one first.
        scanner.startScan(new Scanner.ScanCallback() {
            @Override
            public void onSearchStart() {
                if (getView() != null) {
                    getView().showScanning();
                }
            }

            @Override
            public void onDeviceFound(BleDevice device) {
                if (getView() != null) {
                    getView().showDevice(device);
                }
            }

            @Override
            public void onSearchStop() {
                if (getView() != null) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onSearchError() {
                if (getView() != null) {
                    getView().hideLoading();
                }
            }
        });
    }

    public void stopScan() {
        scanner.stopScan();
    }

    /**
     * 连接设备
     */
    public void connectDevice(BleDevice device) {
        // Scanning stops before connecting. The config carries the device's name and address and
        // the current time in milliseconds, with the remaining fields left at fixed values.
        stopScan();
        // getView() is not null-checked here, so this must be called only while a view is
        // attached.
        getView().showProgress();
        ConnectConfig config = new ConnectConfig(null, 1, "", device.getDeviceName(), device.getAddress(), "", false, false, System.currentTimeMillis(), 0);
        scanner.connect(config);
    }

    public void connect(ConnectConfig config) {
        stopScan();
        getView().showProgress();
        scanner.connect(config);
    }

    public void reconnect(ConnectConfig config) {
        // Unlike connect, this neither stops the scan nor shows progress.
        scanner.connect(config);
    }

    public void disconnect(boolean remove) {
        scanner.disconnect(remove);
    }

    @Override
    public void onDenied(String address) {
        if (getView() != null) {
            // 对讲机拒绝连接
            getView().hideProgress();
            // The view tells cases apart by code: 0 means failed, 1 refused, 2 low battery.
            getView().showDeviceError(ConnectionFailedReason.DENIED, address);
        }
    }

    @Override
    public void onLowPower(String address) {
        if (getView() != null) {
            // 对讲机电量低
            getView().hideProgress();
            // Progress is torn down the same way as for a refusal; only the reason passed to the
            // view differs.
            getView().showDeviceError(ConnectionFailedReason.LOWPOWER, address);
        }
    }

    @Override
    public void onConnecting(String address) {
        if (getView() != null) {
            // 正在连接
            getView().showAwaitingConfirm(address);
        }
    }

    @Override
    public void onConnected(String address) {
        if (getView() != null) {
            // 连接成功
            getView().hideProgress();
            getView().showConnected(address);
        }
    }

    @Override
    public void onDisconnected(String address) {
        if (getView() != null) {
            // 断开连接
            getView().showDisconnected(address);
        }
    }

    @Override
    public void onFailed(String address) {
        // 连接失败
        if (getView() != null) {
            // TIMEOUT is the reason reported for every failed connection here, whatever its cause.
            getView().hideProgress();
            // Code 0 marks a failed connection, as opposed to 1 for refused and 2 for low battery.
            getView().showDeviceError(ConnectionFailedReason.TIMEOUT, address);
        }
    }
}
