/*
 * Holds one saved radio configuration and carries it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, and the
 * nullable id goes first behind a presence byte. getFrom turns the numeric source into display
 * text through string resources.
 */
package com.zaldemex.link.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.link.R;

/**
 * 配置文件: a saved set of channels, params, contacts and receive groups, all stored under configId.
 */
public class DeviceConfig implements Parcelable {

    /**
     * Row id, null until the object has been stored.
     */
    public Long id;

    /**
     * 用户 Id
     */
    public String userId;

    /**
     * 配置 ID
     */
    public String configId;

    /**
     * 配置名字
     */
    public String configName;

    /**
     * 来源: 1 created in the app, 2 backed up from a radio
     */
    public int configFrom;

    /**
     * 设备名字
     */
    public String deviceName;

    /**
     * 创建时间
     */
    public long created;

    /**
     * 更新时间
     */
    public long updated;

    /**
     * Leaves id null, strings null and numbers at zero.
     */
    public DeviceConfig() {
    }

    /**
     * Sets every field in storage order, id included.
     */
    public DeviceConfig(Long id, String userId, String configId, String configName, int configFrom,
                        String deviceName, long created, long updated) {
        this.id = id;
        this.userId = userId;
        this.configId = configId;
        this.configName = configName;
        this.configFrom = configFrom;
        this.deviceName = deviceName;
        this.created = created;
        this.updated = updated;
    }

    /**
     * Carries id, so a config saved again after the trip replaces its own row.
     */
    protected DeviceConfig(Parcel in) {
        // Byte 0 marks a null id, and any other byte means a long follows; id 12, for example, is
        // written as byte 1 and then 12.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        userId = in.readString();
        configId = in.readString();
        configName = in.readString();
        // Read in the exact order writeToParcel wrote them; swapping two reads of the same type
        // would silently exchange their values.
        configFrom = in.readInt();
        deviceName = in.readString();
        created = in.readLong();
        updated = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Matches the constructor's flag byte, so a null id arrives as null instead of 0.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(userId);
        dest.writeString(configId);
        dest.writeString(configName);
        dest.writeInt(configFrom);
        dest.writeString(deviceName);
        dest.writeLong(created);
        dest.writeLong(updated);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<DeviceConfig> CREATOR = new Creator<DeviceConfig>() {
        @Override
        public DeviceConfig createFromParcel(Parcel in) {
            return new DeviceConfig(in);
        }

        @Override
        public DeviceConfig[] newArray(int size) {
            return new DeviceConfig[size];
        }
    };

    /**
     * Display text for configFrom; "" for any other value.
     */
    public String getFrom() {
        String from = "";
        // For example, configFrom 2 returns the config_from_device text, while 0 or 3 fall through
        // the switch and keep the empty string.
        switch (this.configFrom) {
            case 1:
                from = DensityUtil.getString(R.string.config_from_local);
                break;
            case 2:
                from = DensityUtil.getString(R.string.config_from_device);
                break;
        }
        return from;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public int getConfigFrom() {
        return configFrom;
    }

    public void setConfigFrom(int configFrom) {
        this.configFrom = configFrom;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

}
