package com.zaldemex.library.util;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.zaldemex.library.base.BaseApp;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 蓝牙操作类
 */
public class BluetoothUtils {

    private static final String TAG = BluetoothUtils.class.getSimpleName();

    /**
     * Cached after first lookup. The manager is only stored once BLE is supported; a null adapter
     * is looked up again on every call.
     */
    private static BluetoothManager manager;
    private static BluetoothAdapter adapter;

    /**
     * Every register, unregister and broadcast below goes through this application context, not an
     * Activity.
     */
    public static Context getContext() {
        return BaseApp.getAppContext();
    }

    /**
     * 注册接收者
     */
    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The receiver is bound to the application context, so it stays registered until
        // unregisterReceiver is called with the same instance.
        doRegisterReceiver(receiver, filter);
    }

    private static void doRegisterReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        getContext().registerReceiver(receiver, filter);
    }

    /**
     * 注销接收者
     */
    public static void unregisterReceiver(BroadcastReceiver receiver) {
        doUnregisterReceiver(receiver);
    }

    private static void doUnregisterReceiver(BroadcastReceiver receiver) {
        getContext().unregisterReceiver(receiver);
    }

    /**
     * 发送广播
     */
    public static void sendBroadcast(Intent intent) {
        doSendBroadcast(intent);
    }

    private static void doSendBroadcast(Intent intent) {
        getContext().sendBroadcast(intent);
    }

    /**
     * Whether or not the Bluetooth adapter supports Bluetooth LE.
     */
    public static boolean isBleSupported() {
        // BLE needs API 18 (JELLY_BEAN_MR2). The && order means the feature query never runs on
        // older versions or with a null context.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && null != getContext()
                && getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Whether or not Bluetooth is turned on.
     *
     * @return true if the Bluetooth adapter exists and is enabled. false otherwise.
     */
    public static boolean isBluetoothOn() {
        return getBluetoothState() == BluetoothAdapter.STATE_ON;
    }

    /**
     * Get the current state of the local Bluetooth adapter.
     *
     * @return {@link BluetoothAdapter#STATE_OFF}, {@link BluetoothAdapter#STATE_TURNING_ON}, {@link BluetoothAdapter#STATE_ON},
     * {@link BluetoothAdapter#STATE_TURNING_OFF}, or {@link BluetoothAdapter#STATE_DISCONNECTED} if there is no adapter.
     */
    public static int getBluetoothState() {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        // STATE_DISCONNECTED stands for "no adapter". It is none of the adapter's own states, so
        // isBluetoothOn returns false in that case.
        return null != bluetoothAdapter ? bluetoothAdapter.getState() : BluetoothAdapter.STATE_DISCONNECTED;
    }

    /**
     * Requests the local Bluetooth adapter to be enabled, if there is one.
     *
     * @return the result of {@link BluetoothAdapter#enable()}, or false if there is no adapter.
     */
    public static boolean enableBluetooth() {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        return null != bluetoothAdapter ? bluetoothAdapter.enable() : false;
    }

    // Returns the system BluetoothManager, or null if BLE is not supported.
    public static BluetoothManager getBluetoothManager() {
        // Below API 18 or without the BLE feature this returns null. That is why the API 18
        // methods below are guarded only by this null check.
        if (isBleSupported()) {
            if (null == manager) {
                manager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
            }
            return manager;
        }
        return null;
    }

    public static BluetoothAdapter getBluetoothAdapter() {
        if (null == adapter) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        return adapter;
    }

    public static BluetoothDevice getRemoteDevice(String address) {
        // A null or empty address returns null without touching the adapter.
        if (!TextUtils.isEmpty(address)) {
            BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
            if (null != bluetoothAdapter) {
                return bluetoothAdapter.getRemoteDevice(address);
            }
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static List<BluetoothDevice> getConnectedDevices() {
        List<BluetoothDevice> devices = new ArrayList<>();
        BluetoothManager bluetoothManager = getBluetoothManager();
        if (null != bluetoothManager) {
            // Only GATT connections are listed. With no manager the list is empty, never null.
            devices.addAll(bluetoothManager.getConnectedDevices(BluetoothProfile.GATT));
        }
        return devices;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static int getConnectionState(String address) {
        BluetoothManager bluetoothManager = getBluetoothManager();
        if (null != bluetoothManager) {
            // Any Throwable from resolving the address or querying the state is logged and turned
            // into -1.
            try {
                BluetoothDevice remoteDevice = getRemoteDevice(address);
                return bluetoothManager.getConnectionState(remoteDevice, BluetoothProfile.GATT);
            } catch (Throwable e) {
                Logger.e(TAG, e.getMessage());
            }
        }
        // -1 means no manager or a failed query. It is not one of the BluetoothProfile connection
        // states.
        return -1;
    }

    /**
     * Returns the set of paired devices.
     */
    public static List<BluetoothDevice> getBondedDevices() {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();

        List<BluetoothDevice> devices = new ArrayList<>();
        if (null != bluetoothAdapter) {
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            // The adapter may hand back null here. The caller always gets a list, possibly empty.
            if (null != bondedDevices) {
                devices.addAll(bondedDevices);
            }
        }
        return devices;
    }

    /**
     * Clears the internal cache and forces a refresh of the services from the
     * remote device.
     */
    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        boolean result = false;
        if (null != gatt) {
            try {
                // refresh is looked up by name through reflection. If it is absent, getMethod
                // throws NoSuchMethodException, which is caught below, and the result stays false.
                Method refreshMethod = BluetoothGatt.class.getMethod("refresh");
                if (refreshMethod != null) {
                    refreshMethod.setAccessible(true);
                    // The boxed result is unboxed. A null gatt skips the call and returns false.
                    result = (Boolean) refreshMethod.invoke(gatt);
                }
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage());
            }
        }

        Logger.log(TAG, String.format("refreshDeviceCache return %b", result));
        return result;
    }

    public static boolean isHeadsetConnected() {
        BluetoothAdapter bluetoothAdapter = BluetoothUtils.getBluetoothAdapter();
        if (null == bluetoothAdapter) {
            return false;
        }
        // Queries the headset profile on the adapter directly, so no profile proxy connection is
        // needed.
        int state = bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
        return (BluetoothHeadset.STATE_CONNECTED == state);
    }
}
