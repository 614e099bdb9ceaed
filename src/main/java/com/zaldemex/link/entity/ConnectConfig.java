/*
 * Holds one device's connection settings and passes them between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must stay in step: both handle version,
 * did, name, mac, userId, the two flags as bytes, lastModified and connectType, in that order. id
 * is not part of the parcel, so a copy rebuilt from a parcel has a null id. Equality and hashing
 * rest on mac alone, so two configs with the same mac count as the same entry in sets and maps,
 * whatever their other fields hold.
 */
package com.zaldemex.link.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 连接配置
 */
public class ConnectConfig implements Parcelable {


    /**
     * These are the values for connectType; a new object starts as TYPE_CONNECT.
     */
    public static final int TYPE_CONNECT = 0;
    public static final int TYPE_CONFIG = 1;

    public Long id;


    public int version;

    public String did = "";

    /**
     * 设备名字
     */
    public String name = "";

    /**
     * MAC地址 唯一 id
     */
    public String mac = "";

    /**
     * 用户Id
     */
    public String userId = "";

    /**
     * 设备是否已经启用
     */
    public boolean enabled;

    /**
     * 连接状态
     */
    public boolean connected;

    /**
     * 上次修改时间
     */
    public long lastModified;

    /**
     * 连接类型
     */
    public int connectType = TYPE_CONNECT;


    public ConnectConfig() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go in at the
     * same place in both methods, or every later field is read from the wrong bytes.
     */
    protected ConnectConfig(Parcel in) {
        version = in.readInt();
        did = in.readString();
        name = in.readString();
        mac = in.readString();
        userId = in.readString();
        // Each boolean travels as one byte, and any non-zero byte reads back as true.
        enabled = in.readByte() != 0;
        connected = in.readByte() != 0;
        lastModified = in.readLong();
        connectType = in.readInt();
    }

    public ConnectConfig(Long id, int version, String did, String name, String mac, String userId, boolean enabled, boolean connected, long lastModified,
                         int connectType) {
        this.id = id;
        this.version = version;
        this.did = did;
        this.name = name;
        this.mac = mac;
        this.userId = userId;
        this.enabled = enabled;
        this.connected = connected;
        this.lastModified = lastModified;
        this.connectType = connectType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getConnected() {
        return this.connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }


    /**
     * Writes null as an empty string, so a null did, name, mac or userId comes back from a parcel
     * as "" rather than null.
     */
    void writeString(String str, Parcel parcel) {
        if (str == null) {
            parcel.writeString("");
        } else {
            parcel.writeString(str);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        writeString(did, dest);
        writeString(name, dest);
        writeString(mac, dest);
        writeString(userId, dest);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (connected ? 1 : 0));
        dest.writeLong(lastModified);
        dest.writeInt(connectType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a parcel through the protected constructor and
     * to allocate typed arrays.
     */
    public static final Creator<ConnectConfig> CREATOR = new Creator<ConnectConfig>() {
        @Override
        public ConnectConfig createFromParcel(Parcel in) {
            return new ConnectConfig(in);
        }

        @Override
        public ConnectConfig[] newArray(int size) {
            return new ConnectConfig[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConnectConfig that = (ConnectConfig) o;
        // Only mac is compared, and a null mac equals only another null mac. For example, two
        // configs with the same mac string but different names are equal.
        return mac != null ? mac.equals(that.mac) : that.mac == null;
    }

    @Override
    public int hashCode() {
        // Hashes mac alone to stay consistent with equals; a null mac hashes to 0.
        return mac != null ? mac.hashCode() : 0;
    }


    @Override
    public String toString() {
        return "ConnectConfig{" +
                "id=" + id +
                ", version=" + version +
                ", did='" + did + '\'' +
                ", name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", userId='" + userId + '\'' +
                ", enabled=" + enabled +
                ", connected=" + connected +
                ", lastModified=" + lastModified +
                ", connectType=" + connectType +
                '}';
    }
}
