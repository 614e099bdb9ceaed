/*
 * Runs a BLE search through BluetoothSearchManager and relays its events to a
 * Scanner.ScanCallback. It reports only the devices whose advertisement lists the CEE7 service
 * UUID. Connecting and disconnecting do not happen here: both send an intent to BleCentralService,
 * carrying either a connection config or disconnect flags as extras. stopScan asks the same shared
 * BluetoothSearchManager instance to stop searching.
 */
package com.zaldemex.link.ui.device.model;

import android.content.Intent;
import android.os.ParcelUuid;

import com.zaldemex.library.base.BaseApp;
import com.zaldemex.library.bluetooth.BluetoothSearchManager;
import com.zaldemex.library.bluetooth.ScanRecordParser;
import com.zaldemex.library.bluetooth.search.SearchCallbacks;
import com.zaldemex.library.bluetooth.search.SearchRequest;
import com.zaldemex.library.bluetooth.search.SearchResult;
import com.zaldemex.link.App;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.entity.ConnectConfig;
import com.zaldemex.link.node.BleCentralService;
import com.zaldemex.link.node.BleDevice;

import java.util.List;

public class BleScanner implements Scanner {
    private static final String TAG = BleScanner.class.getSimpleName();

    /**
     * Compared by equality against the service UUIDs parsed from each scan record.
     */
    private ParcelUuid serviceUuid = new ParcelUuid(AppConstants.UUID_CEE7);

    @Override
    public void startScan(ScanCallback callback) {
        SearchRequest request = new SearchRequest.SearchRequestBuilder()
                .searchBleDevice(5000, 2)
                .build();

        BluetoothSearchManager.getInstance().search(request, new SearchCallbacks.SearchListener() {
            @Override
            public void onSearchStarted() {
                // callback may be null; each of the four relays checks it, so a null callback runs
                // the search without reporting anything.
                if (callback != null) {
                    callback.onSearchStart();
                }
            }

            @Override
            public void onDeviceFounded(SearchResult result) {
                if (callback != null) {
                    // A scan record that fails to parse, or that lists no service UUIDs, drops the
                    // device without a report.
                    ScanRecordParser scanRecord = ScanRecordParser.parseFromBytes(result.scanRecord);
                    if (scanRecord != null) {
                        List<ParcelUuid> uuids = scanRecord.getServiceUuids();
                        // only devices advertising the service UUID are reported
                        if (uuids != null && uuids.contains(serviceUuid)) {
                            // Each matching result passed to onDeviceFounded yields a new
                            // BleDevice carrying the signal strength; no de-duplication happens
                            // here.
                            callback.onDeviceFound(new BleDevice(1, result.device, result.rssi));
                        }
                    }
                }
            }

            @Override
            public void onSearchStopped() {
                if (callback != null) {
                    callback.onSearchStop();
                }
            }

            @Override
            public void onSearchCanceled() {
                if (callback != null) {
                    // A canceled search reaches the callback as an error, not as a stop.
                    callback.onSearchError();
                }
            }
        });
    }

    public void stopScan() {
        BluetoothSearchManager.getInstance().stopSearch();
    }

    public void connect(ConnectConfig config) {
        Intent intent = new Intent(BaseApp.getAppContext(), BleCentralService.class);
        intent.putExtra("extra_connection_config", config);
        App.getApp().startService(intent);
    }

    /**
     * The same service sees "extra_disconnection" set to true and handles it as a disconnect
     * request; with remove it also deletes the saved row of that radio.
     */
    public void disconnect(boolean remove) {
        Intent intent = new Intent(BaseApp.getAppContext(), BleCentralService.class);
        intent.putExtra("extra_disconnection", true);
        intent.putExtra("extra_remove", remove);
        BaseApp.getAppContext().startService(intent);
    }
}
