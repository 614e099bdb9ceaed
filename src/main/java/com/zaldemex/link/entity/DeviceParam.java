/*
 * Keeps a device's settings (tones, voice storage, vox, squelch, scan, power level, call id,
 * language and names) and merges updates from a DeviceParamUpdate protobuf message into them. fill
 * copies only the fields the message marks as present, so a partial update leaves every other
 * field at its previous or default value. Switch-type fields become booleans, enum fields are
 * stored as their numeric values, and byte strings are decoded to text. fill never touches id,
 * userId, configId, mac or the time fields, so they must be set separately.
 */
package com.zaldemex.link.entity;

import com.zaldemex.link.AppConstants;
import com.zaldemex.link.protos.SquirrelProtos;

import java.io.UnsupportedEncodingException;

/**
 * 设备参数
 */
public class DeviceParam implements
        IDecode<SquirrelProtos.DeviceParamUpdate>,
        IEncode<SquirrelProtos.DeviceParamUpdate> {

    public Long id;

    /**
     * 用户 ID
     */
    public String userId = "";

    /**
     * 配置 Id
     */
    public String configId = AppConstants.UUID_CEE7_NO_DASH;

    /**
     * mac
     */
    public String mac = "";

    public int version;

    /**
     * 设备型号
     */
    public String model = "";

    /**
     * 设备 Id
     */
    public int deviceId;

    /**
     * 设备名字
     */
    public String deviceName = "";

    /**
     * 蓝牙名字
     */
    public String btName = "";

    /**
     * 收发音提示音
     * <p>
     * true : ON  false : OFF
     */
    public boolean transReceTone = true;

    /**
     * 按键音
     */
    public boolean keyTone = false;

    /**
     * 语音存储
     */
    public boolean voiceStorage = false;

    /**
     * vox
     */
    public boolean vox = false;

    /**
     * Stored as the number of a SQUELCH_LEVEL enum constant, not the constant itself. It starts at
     * HIGH's number, and fill overwrites it with getSq().getNumber().
     */
    public int squelch = SquirrelProtos.SQUELCH_LEVEL.HIGH_VALUE;
    /**
     * 扫描信道
     */
    public boolean scanChannel = false;

    /**
     * Holds the number of a WPOWER enum constant, starting at P_HIGH's number; fill replaces it
     * with the number of the received constant.
     */
    public int wPower = SquirrelProtos.WPOWER.P_HIGH_VALUE;
    /**
     * 目的用户呼叫ID
     */
    public int userCallId;

    /**
     * 创建时间
     */
    public long createTime;

    /**
     * 更新时间
     */
    public long updateTime;


    /**
     * Stays 0 until an update supplies the message's deviceLanguage value.
     */
    public int voiceLanguage = 0;

    public DeviceParam() {
    }

    /**
     * Assigns every field directly, including id, userId, configId, mac and the time fields that
     * fill never sets. No defaults apply here, so a null string argument stays null.
     */
    public DeviceParam(Long id, String userId, String configId, String mac, int version, String model,
                       int deviceId, String deviceName, String btName, boolean transReceTone, boolean keyTone, boolean voiceStorage,
                       boolean vox, int squelch, boolean scanChannel, int wPower, int userCallId, long createTime, long updateTime, int voiceLanguage) {
        this.id = id;
        this.userId = userId;
        this.configId = configId;
        this.mac = mac;
        this.version = version;
        this.model = model;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.btName = btName;
        this.transReceTone = transReceTone;
        this.keyTone = keyTone;
        this.voiceStorage = voiceStorage;
        this.vox = vox;
        this.squelch = squelch;
        this.scanChannel = scanChannel;
        this.wPower = wPower;
        this.userCallId = userCallId;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.voiceLanguage = voiceLanguage;
    }


    /**
     * Applies one update message on top of the current values. Each field is checked with its
     * has-method first, so an absent field keeps its old value. For example, a message carrying
     * only vox set to ON sets vox to true and leaves squelch as it was.
     */
    public void fill(SquirrelProtos.DeviceParamUpdate paramUpdate) {
        if (paramUpdate.hasVersion()) {
            this.version = paramUpdate.getVersion();
        }

        if (paramUpdate.hasDeviceId()) {
            this.deviceId = paramUpdate.getDeviceId();
        }

        // The three text fields share one try block. If a charset lookup fails, the exception is
        // printed and the remaining text fields in the block are skipped, but the non-text fields
        // below are still applied.
        try {
            if (paramUpdate.hasMode()) {
                // The model and Bluetooth name bytes are decoded as GB2312, while the device name
                // below is decoded as UTF-8.
                this.model = paramUpdate.getMode().toString("GB2312");
            }

            if (paramUpdate.hasDeviceName()) {
                this.deviceName = paramUpdate.getDeviceName().toStringUtf8();
            }

            if (paramUpdate.hasBtName()) {
                this.btName = paramUpdate.getBtName().toString("GB2312");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (paramUpdate.hasTransReceTone()) {
            // Only the ON constant maps to true; OFF or any other switch value gives false. The
            // same rule holds for keyTone, voiceStorage, vox and scanChannel.
            this.transReceTone = paramUpdate.getTransReceTone() == SquirrelProtos.SWITCH.ON;
        }

        if (paramUpdate.hasKeyTone()) {
            this.keyTone = paramUpdate.getKeyTone() == SquirrelProtos.SWITCH.ON;
        }

        if (paramUpdate.hasVoiceStorage()) {
            this.voiceStorage = paramUpdate.getVoiceStorage() == SquirrelProtos.SWITCH.ON;
        }

        if (paramUpdate.hasVox()) {
            this.vox = paramUpdate.getVox() == SquirrelProtos.SWITCH.ON;
        }

        if (paramUpdate.hasSq()) {
            // Keeps the enum's number, so the stored value can be compared with SQUELCH_LEVEL
            // numbers such as the HIGH_VALUE default.
            this.squelch = paramUpdate.getSq().getNumber();
        }

        if (paramUpdate.hasScanChannel()) {
            this.scanChannel = paramUpdate.getScanChannel() == SquirrelProtos.SWITCH.ON;
        }

        if (paramUpdate.hasWPower()) {
            this.wPower = paramUpdate.getWPower().getNumber();
        }

        if (paramUpdate.hasUserCallId()) {
            this.userCallId = paramUpdate.getUserCallId();
        }

        // The message field is deviceLanguage while the entity field is voiceLanguage; the int is
        // copied without any range check.
        if (paramUpdate.hasDeviceLanguage()) {
            this.voiceLanguage = paramUpdate.getDeviceLanguage();
        }
    }

    @Override
    public SquirrelProtos.DeviceParamUpdate toProtos() {
        return null;
    }

    @Override
    public String toString() {
        return "DeviceParam{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", mac='" + mac + '\'' +
                ", version=" + version +
                ", model='" + model + '\'' +
                ", deviceId=" + deviceId +
                ", deviceName='" + deviceName + '\'' +
                ", btName='" + btName + '\'' +
                ", transReceTone=" + transReceTone +
                ", keyTone=" + keyTone +
                ", voiceStorage=" + voiceStorage +
                ", vox=" + vox +
                ", squelch=" + squelch +
                ", scanChannel=" + scanChannel +
                ", wPower=" + wPower +
                ", userCallId=" + userCallId +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", voiceLanguage=" + this.voiceLanguage +
                '}';
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMac() {
        return this.mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getBtName() {
        return this.btName;
    }

    public void setBtName(String btName) {
        this.btName = btName;
    }

    public boolean getTransReceTone() {
        return this.transReceTone;
    }

    public void setTransReceTone(boolean transReceTone) {
        this.transReceTone = transReceTone;
    }

    public boolean getKeyTone() {
        return this.keyTone;
    }

    public void setKeyTone(boolean keyTone) {
        this.keyTone = keyTone;
    }

    public boolean getVoiceStorage() {
        return this.voiceStorage;
    }

    public void setVoiceStorage(boolean voiceStorage) {
        this.voiceStorage = voiceStorage;
    }

    public boolean getVox() {
        return this.vox;
    }

    public void setVox(boolean vox) {
        this.vox = vox;
    }

    public int getSquelch() {
        return this.squelch;
    }

    public void setSquelch(int squelch) {
        this.squelch = squelch;
    }

    public boolean getScanChannel() {
        return this.scanChannel;
    }

    public void setScanChannel(boolean scanChannel) {
        this.scanChannel = scanChannel;
    }

    public int getWPower() {
        return this.wPower;
    }

    public void setWPower(int wPower) {
        this.wPower = wPower;
    }

    public int getUserCallId() {
        return this.userCallId;
    }

    public void setUserCallId(int userCallId) {
        this.userCallId = userCallId;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getConfigId() {
        return this.configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public int getVoiceLanguage() {
        return this.voiceLanguage;
    }

    public void setVoiceLanguage(int voiceLanguage) {
        this.voiceLanguage = voiceLanguage;
    }
}
