/*
 * Wraps a scanned Bluetooth device with a type code and its latest signal strength, keeps a
 * RunningMedian of readings, and passes through Android's Parcel. Two instances are equal when
 * their BluetoothDevice objects are equal, so equals and hashCode ignore the type and signal.
 */
package com.zaldemex.link.node;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.RunningMedian;
import com.zaldemex.link.R;

public class BleDevice implements Parcelable{

    public int deviceType;
    public BluetoothDevice device;
    public int rssi;
    /**
     * Seeded with the first reading by the public constructor only; the parcel constructor leaves
     * it unset.
     */
    public RunningMedian rssiHistory;

    public BleDevice(int deviceType, BluetoothDevice device, int rssi) {
        this.deviceType = deviceType;
        this.device = device;
        this.rssi = rssi;
        this.rssiHistory = new RunningMedian();
        rssiHistory.add(rssi);
    }


    /**
     * Reads the fields in the order writeToParcel writes them (type, device, signal); changing one
     * side without the other misaligns every later read.
     */
    protected BleDevice(Parcel in) {
        deviceType = in.readInt();
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        rssi = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceType);
        dest.writeParcelable(device, flags);
        dest.writeInt(rssi);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BleDevice> CREATOR = new Creator<BleDevice>() {

        @Override
        public BleDevice createFromParcel(Parcel source) {
            return new BleDevice(source);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }

    };

    public RunningMedian getRssiHistory() {
        return rssiHistory;
    }

    public String getAddress() {
        // Gives an empty string when no device is set.
        return device != null ? device.getAddress() : "";
    }

    public String getDeviceName() {
        // Falls back to the string resource when the device reports a null or empty name.
        return TextUtils.isEmpty(device.getName()) ? DensityUtil.getString(R.string.device_defalut_name) : device.getName();
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * Sets only the latest value; rssiHistory is not updated here.
     */
    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        BleDevice that = (BleDevice) o;
        return device.equals(that.device);
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }
}
