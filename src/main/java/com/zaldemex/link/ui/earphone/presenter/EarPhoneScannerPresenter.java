/*
 * Runs a classic Bluetooth search through BluetoothSearchManager and keeps the found audio devices
 * sorted strongest signal first, reporting to the attached ScanView. The list is cleared each time
 * a search starts. Repeated sightings of a device feed its RSSI history, and only every fourth
 * sample updates the stored signal and re-sorts the list. Each view callback is skipped when no
 * view is attached.
 */
package com.zaldemex.link.ui.earphone.presenter;

import android.bluetooth.BluetoothClass;

import com.zaldemex.library.base.BasePresenter;
import com.zaldemex.library.bluetooth.BluetoothSearchManager;
import com.zaldemex.library.bluetooth.search.SearchCallbacks;
import com.zaldemex.library.bluetooth.search.SearchRequest;
import com.zaldemex.library.bluetooth.search.SearchResult;
import com.zaldemex.library.util.RunningMedian;
import com.zaldemex.link.node.BleDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EarPhoneScannerPresenter extends BasePresenter<ScanView> {

    private static final String TAG = EarPhoneScannerPresenter.class.getSimpleName();
    /**
     * Sorts by RSSI descending, so -40 comes before -70. Ties fall back to descending address
     * order, so devices with equal signals keep a fixed order between sorts.
     */
    private Comparator<BleDevice> rssiComparator = (b1, b2) -> {
        int rssiCompare = Integer.valueOf(b2.getRssi()).compareTo(b1.getRssi());
        if (rssiCompare == 0) {
            return b2.getAddress().compareTo(b1.getAddress());
        }
        return rssiCompare;
    };

    private ArrayList<BleDevice> devices = new ArrayList<>();

    public void startScan() {
        SearchRequest request = new SearchRequest.SearchRequestBuilder().searchClassicDevice(10 * 1000, 2).build();

        BluetoothSearchManager.getInstance().search(request, new SearchCallbacks.SearchListener() {
            @Override
            public void onSearchStarted() {
                devices.clear();
                if (getView() != null) {
                    getView().onScanStart();
                }

            }

            @Override
            public void onDeviceFounded(SearchResult result) {
                // Only the hands-free, wearable headset, headphone and hi-fi audio classes are
                // kept; any other device is ignored entirely.
                int deviceClass = result.device.getBluetoothClass().getDeviceClass();
                if (deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE ||
                        deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET ||
                        deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES ||
                        deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO) {

                    BleDevice device = new BleDevice(2, result.device, result.rssi);
                    // A new wrapper is built for each sighting, and indexOf finds the stored entry
                    // through BleDevice's equals, so only that entry's history is updated.
                    int index = devices.indexOf(device);
                    if (index != -1) {
                        RunningMedian rssiHistory = devices.get(index).getRssiHistory();
                        rssiHistory.add(device.getRssi());
                        // Until four samples are held, a repeat sighting changes nothing visible.
                        // At four, the median becomes the stored RSSI and the history is cleared,
                        // so the next median uses fresh samples.
                        if (rssiHistory.getCount() < 4) {
                            // not enough samples to calc the median rssi
                            return;
                        } else {
                            devices.get(index).setRssi((int) rssiHistory.getMedian());
                            rssiHistory.clear();
                            Collections.sort(devices, rssiComparator);
                            if (getView() != null) {
                                getView().showDevices(devices);
                            }
                        }
                    } else {
                        // A first sighting is shown at once with its single raw RSSI reading.
                        devices.add(device);
                        Collections.sort(devices, rssiComparator);
                        if (getView() != null) {
                            getView().showDevices(devices);
                        }
                    }
                }
            }

            @Override
            public void onSearchStopped() {
                if (getView() != null) {
                    getView().onScanComplete();
                }
            }

            @Override
            public void onSearchCanceled() {
                if (getView() != null) {
                    getView().onScanStop();
                }
            }
        });
    }

    public void stopScan() {
        BluetoothSearchManager.getInstance().stopSearch();
    }
}
