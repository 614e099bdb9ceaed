/*
 * Holds a device's reported status (configuration version, hardware and firmware version numbers,
 * charge and volume level) and merges it from a DeviceDemand protobuf message. fill copies only
 * the fields the message marks as present, so a partial report leaves the rest unchanged. fill
 * never sets id, userId, mac or the time fields; they come only from the constructors or setters.
 * The class is Serializable, and every field is a primitive, a String or a Long.
 */
package com.zaldemex.link.entity;

import com.zaldemex.link.protos.SquirrelProtos;

import java.io.Serializable;

/**
 * 设备状态
 */
public class DeviceState implements IDecode<SquirrelProtos.DeviceDemand>, IEncode<SquirrelProtos.DeviceDemand>, Serializable {

    public Long id;

    /**
     * 用户 ID
     */
    public String userId = "";

    /**
     * mac 地址
     */
    public String mac = "";

    /**
     * 配置版本
     */
    public int version;

    /**
     * 硬件版本
     */
    public int versionHW;

    /**
     * 固件版本
     */
    public int versionMCU;

    /**
     * 蓝牙固件版本
     */
    public int versionBLE;

    /**
     * vref 版本
     */
    public int versionVREF;

    /**
     * Another version number from the device, filled from the message's verSND field.
     */
    public int versionSND;

    /**
     * 电量
     */
    public int charge;

    /**
     * 音量等级
     */
    public int volLevel;

    /**
     * 创建时间
     */
    public long createTime;

    /**
     * 更新时间
     */
    public long updateTime;

    /**
     * Leaves userId and mac as empty strings and every number at 0 until fill or the setters
     * change them.
     */
    public DeviceState() {
    }

    /**
     * Assigns every field directly with no defaults, so a null userId or mac passed here stays
     * null instead of the empty-string default.
     */
    public DeviceState(Long id, String userId, String mac, int version, int versionHW, int versionMCU, int versionBLE, int versionVREF, int versionSND, int charge, int volLevel, long createTime, long updateTime) {
        this.id = id;
        this.userId = userId;
        this.mac = mac;
        this.version = version;
        this.versionHW = versionHW;
        this.versionMCU = versionMCU;
        this.versionBLE = versionBLE;
        this.versionVREF = versionVREF;
        this.versionSND = versionSND;
        this.charge = charge;
        this.volLevel = volLevel;
        this.createTime = createTime;
        this.updateTime = updateTime;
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

    public int getVersionHW() {
        return this.versionHW;
    }

    public void setVersionHW(int versionHW) {
        this.versionHW = versionHW;
    }

    public int getVersionMCU() {
        return this.versionMCU;
    }

    public void setVersionMCU(int versionMCU) {
        this.versionMCU = versionMCU;
    }

    public int getVersionBLE() {
        return this.versionBLE;
    }

    public void setVersionBLE(int versionBLE) {
        this.versionBLE = versionBLE;
    }

    public int getVersionVREF() {
        return this.versionVREF;
    }

    public void setVersionVREF(int versionVREF) {
        this.versionVREF = versionVREF;
    }

    public int getVersionSND() {
        return this.versionSND;
    }

    public void setVersionSND(int versionSND) {
        this.versionSND = versionSND;
    }

    public int getCharge() {
        return this.charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public int getVolLevel() {
        return this.volLevel;
    }

    public void setVolLevel(int volLevel) {
        this.volLevel = volLevel;
    }

    /**
     * Each field is checked with the message's has-method first. For example, a message with only
     * charge set to 80 changes charge to 80 and leaves every version and the volume level as they
     * were.
     */
    @Override
    public void fill(SquirrelProtos.DeviceDemand deviceDemand) {

        // This is the configuration version. The message's verBLE, verHW, verMCU, verSND and
        // verVREF fields map onto the matching versionXXX fields.
        if (deviceDemand.hasVersion()) {
            this.version = deviceDemand.getVersion();
        }

        if (deviceDemand.hasVerBLE()) {
            this.versionBLE = deviceDemand.getVerBLE();
        }

        if (deviceDemand.hasVerHW()) {
            this.versionHW = deviceDemand.getVerHW();
        }

        if (deviceDemand.hasVerMCU()) {
            this.versionMCU = deviceDemand.getVerMCU();
        }

        if (deviceDemand.hasVerSND()) {
            this.versionSND = deviceDemand.getVerSND();
        }

        if (deviceDemand.hasVerVREF()) {
            this.versionVREF = deviceDemand.getVerVREF();
        }

        // Copied as a raw int, with no range check or scaling.
        if (deviceDemand.hasCharge()) {
            this.charge = deviceDemand.getCharge();
        }

        if (deviceDemand.hasVolLevel()) {
            this.volLevel = deviceDemand.getVolLevel();
        }

    }

    @Override
    public SquirrelProtos.DeviceDemand toProtos() {
        return null;
    }

    @Override
    public String toString() {
        return "DeviceState{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", mac='" + mac + '\'' +
                ", version=" + version +
                ", versionHW=" + versionHW +
                ", versionMCU=" + versionMCU +
                ", versionBLE=" + versionBLE +
                ", versionVREF=" + versionVREF +
                ", versionSND=" + versionSND +
                ", charge=" + charge +
                ", volLevel=" + volLevel +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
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
}
