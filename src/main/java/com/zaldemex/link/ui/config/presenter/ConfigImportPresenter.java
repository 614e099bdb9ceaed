/*
 * Runs a bulk import of one stored configuration onto a queue of BLE devices, one device at a
 * time. startImport queues the items, and importNextDevice takes the head and asks
 * BleCentralService to connect. onConnected loads the configuration's channels and device params,
 * then importNextChannel sends the channels one by one, each ChannelEvent success sending the
 * next. The params go last, and their DeviceParamEvent success marks the item done and starts the
 * next device. Any failure records the device and moves on, and an empty queue reports the failed
 * list. BLE and EventBus callbacks arrive only between attachView and detachView, so the view must
 * be attached before startImport.
 */
package com.zaldemex.link.ui.config.presenter;

import android.content.Intent;
import android.util.Pair;

import com.zaldemex.library.base.BaseApp;
import com.zaldemex.library.base.BasePresenter;
import com.zaldemex.library.util.Logger;
import com.zaldemex.link.App;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.Channel;
import com.zaldemex.link.entity.ConnectConfig;
import com.zaldemex.link.entity.DeviceParam;
import com.zaldemex.link.node.BleCentralService;
import com.zaldemex.link.node.BleManager;
import com.zaldemex.link.node.DeviceCommander;
import com.zaldemex.link.node.NodeStateListener;
import com.zaldemex.link.ui.config.contract.ConfigImportView;
import com.zaldemex.link.ui.config.multi.ImportDeviceItem;
import com.zaldemex.link.ui.device.event.ChannelEvent;
import com.zaldemex.link.ui.device.event.DeviceParamEvent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class ConfigImportPresenter extends BasePresenter<ConfigImportView> implements NodeStateListener {

    private static final String TAG = ConfigImportPresenter.class.getSimpleName();

    private String address;
    /**
     * Devices still to import, taken from the front. It is the presenter's own copy, so removing
     * from it never shrinks the caller's list.
     */
    private List<ImportDeviceItem> pendingDevices = new ArrayList<>();
    /**
     * Devices that failed during the current run. Entries compare by device, so a device that
     * fails twice is stored once.
     */
    private List<ImportDeviceItem> failedDevices = new ArrayList<>();
    /**
     * Item being imported. It stays null until the first importNextDevice call, and a failure
     * before then is reported as onImportError rather than against an item.
     */
    private ImportDeviceItem currentDevice;
    private String configId;
    /**
     * Channels still to send to the connected device; each importNextChannel call removes one.
     */
    private List<Channel> channels;
    private DeviceParam deviceParam;
    // 0: writing, 1: succeeded, 2: failed
    private int transferState = 0;
    // Set while this device's params write waits for its answer; a param query's answer is not it.
    private boolean paramsSent;

    @Retention(RetentionPolicy.SOURCE)
    @interface TransferStatus {
    }

    /**
     * Registering here ties connection callbacks and EventBus events to the view's lifetime.
     * detachView removes both, so results that arrive while detached are not received.
     */
    @Override
    public void attachView(ConfigImportView view) {
        super.attachView(view);

        BleManager.getInstance().addListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();

        BleManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Channel writes and deletes are answered the same way. A success sends the next channel, or
     * the params once none remain, and a failure fails the whole device.
     */
    public void onEventMainThread(ChannelEvent event) {
        switch (event.getEvent()) {

            case CH_MODIFY_SUCCESS:
            case CH_DELETE_SUCCESS:
                importNextChannel();
                break;

            case CH_MODIFY_FAILED:
            case CH_DELETE_FAILED:
                transferState = 2;
                onDeviceFailed();
                break;

            default:
                break;
        }
    }

    public void onEventMainThread(DeviceParamEvent event) {
        if (!paramsSent) {
            return;
        }
        // The flag is cleared before handling, so only the first answer to a params write is acted
        // on.
        paramsSent = false;
        switch (event.getEvent()) {

            case DEVICE_PARAM_UPDATE_SUCCESS:
                transferState = 1;
                if (getView() != null && currentDevice != null) {
                    getView().onItemSucceeded(currentDevice);
                }
                // Moving on only after the params answer keeps the devices strictly one after
                // another.
                importNextDevice();
                break;

            case DEVICE_PARAM_UPDATE_FAILED:
                transferState = 2;
                onDeviceFailed();
                break;

            default:
                break;
        }
    }


    /**
     * Resets the run. An empty list makes importNextDevice report onImportFinished at once, with
     * no failures.
     */
    public void startImport(List<ImportDeviceItem> items, String configId) {
        // copy
        pendingDevices.clear();
        pendingDevices.addAll(items);

        this.configId = configId;
        // failed device clear
        failedDevices.clear();
        importNextDevice();
    }

    private void importNextDevice() {
        if (pendingDevices.size() <= 0) {
            if (getView() != null) {
                getView().onImportFinished(failedDevices);
            }

        } else {
            currentDevice = pendingDevices.remove(0);

            if (getView() != null) {
                getView().onItemSyncing(currentDevice);
            }

            // The connection result does not come back here. BleCentralService reports through the
            // NodeStateListener callbacks below, and onConnected carries the import on.
            ConnectConfig connectConfig = new ConnectConfig(null, 1, "", currentDevice.getDevice().getDeviceName()
                    , currentDevice.getDevice().getAddress(), "", false, false, System.currentTimeMillis(), 1);
            connectConfig.setConnectType(1);

            // connect
            Intent intent = new Intent(BaseApp.getAppContext(), BleCentralService.class);
            intent.putExtra("extra_connection_config", connectConfig);
            App.getApp().startService(intent);

        }
    }

    /**
     * Asks BleCentralService to disconnect with extra_remove set to false. Nothing in the import
     * flow calls it.
     */
    public void stopService() {
        // disconnect
        Intent intent = new Intent(BaseApp.getAppContext(), BleCentralService.class);
        intent.putExtra("extra_disconnection", true);
        intent.putExtra("extra_remove", false);
        BaseApp.getAppContext().startService(intent);
    }


    /**
     * Sends one channel per call: type 0 channels are deleted on the device and the others are
     * written. Once the list is empty, the stored params are sent, and their answer ends the
     * device. For a config with two channels, the calls run channel, channel, then params.
     */
    private void importNextChannel() {
        if (channels == null) {
            // error
            transferState = 2;
        } else {
            transferState = 0;

            if (channels.size() > 0) {
                Channel channel = channels.remove(0);
                if (channel.getType() == 0) {
                    clearChannel(channel);
                } else {
                    writeChannel(channel);
                }

            } else if (deviceParam != null) {
                writeDeviceParam(deviceParam);
            }
        }
    }

    /**
     * The device is added to failedDevices once, reported to the view, and then the queue moves
     * on. With no current device, the whole import is reported as an error and nothing is taken
     * from the queue.
     */
    private void onDeviceFailed() {
        if (currentDevice != null) {
            // failed
            if (!failedDevices.contains(currentDevice)) {
                failedDevices.add(currentDevice);
            }
            // sync  next one
            if (getView() != null) {
                getView().onItemFailed(currentDevice);
            }
            importNextDevice();

        } else {
            if (getView() != null) {
                getView().onImportError();
            }
        }
    }

    private void writeChannel(Channel channel) {
        DeviceCommander.getInstance().modifyChannelOrNotify(channel);
    }

    private void clearChannel(Channel channel) {
        DeviceCommander.getInstance().deleteChannelOrNotify(channel);
    }

    private void writeDeviceParam(DeviceParam deviceParam) {
        // The flag is raised before the command so that its answer passes the gate in the
        // DeviceParamEvent handler.
        paramsSent = true;
        DeviceCommander.getInstance().applyParams(deviceParam);
    }

    /**
     * Both loaders read on the io scheduler, and the zip in onConnected waits for each to emit
     * once.
     */
    private Observable<List<Channel>> loadChannels(String configId) {
        return Observable.just(configId)
                .map(DaoUtils::loadChannels)
                .subscribeOn(Schedulers.io());
    }

    private Observable<DeviceParam> loadDeviceParam(String configId) {
        return Observable.just(configId)
                .map(DaoUtils::findDeviceParam)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public void onConnected(String address) {
        this.address = address;
        // Channels and params are both stored before importNextChannel runs, since it needs the
        // two together. A load error, also a config without stored params, fails this device.
        addDisposable(Observable.zip(loadChannels(configId), loadDeviceParam(configId), Pair::new)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    channels = pair.first;
                    deviceParam = pair.second;
                    importNextChannel();
                }, e -> {
                    Logger.e(TAG, e.toString());
                    onDeviceFailed();
                }));
    }

    @Override
    public void onDisconnected(String address) {

    }

    @Override
    public void onConnecting(String address) {

    }

    /**
     * A denied, failed or low-power connection fails the current device and moves the queue on;
     * connecting and disconnect events change nothing.
     */
    @Override
    public void onDenied(String address) {
        onDeviceFailed();
    }

    @Override
    public void onFailed(String address) {
        onDeviceFailed();
    }

    @Override
    public void onLowPower(String address) {
        onDeviceFailed();
    }
}
