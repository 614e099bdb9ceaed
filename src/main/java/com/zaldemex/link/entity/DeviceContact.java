/*
 * Represents one callable target within a configuration and carries it across components as a
 * Parcelable. In collections a contact is identified by its call: equals and hashCode use only
 * callType, callId and callName and ignore id, userId, configId and groupId. fill and the copy
 * constructor duplicate a contact's data without or with its row id, and the Parcel pair must keep
 * one field order.
 */
package com.zaldemex.link.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通话联系人
 * <p>
 * groupId is the row id of the DeviceReceiveGroup the contact belongs to, 0 when it is in none.
 */
public class DeviceContact implements Parcelable {

    /**
     * Row id, null until stored.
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
     * 接收组 Id
     */
    public long groupId;

    /**
     * 呼叫类型: Channel.CALL_SINGLE, CALL_GROUP or CALL_ALL
     */
    public int callType;

    /**
     * 呼叫 Id
     */
    public int callId;

    /**
     * 呼叫名字
     */
    public String callName;

    public DeviceContact() {
    }

    /**
     * Sets all fields, id included.
     */
    public DeviceContact(Long id, String userId, String configId, long groupId, int callType, int callId, String callName) {
        this.id = id;
        this.userId = userId;
        this.configId = configId;
        this.groupId = groupId;
        this.callType = callType;
        this.callId = callId;
        this.callName = callName;
    }

    /**
     * A copy with the same id, so it stands for the same row.
     */
    public DeviceContact(DeviceContact other) {
        this.id = other.id;
        // Everything except id comes through fill, so both copy paths share one field list.
        fill(other);
    }

    protected DeviceContact(Parcel in) {
        // Presence byte: 0 stands for a null id; otherwise a long follows.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        userId = in.readString();
        configId = in.readString();
        // groupId is a primitive long, so a contact in no group travels as 0.
        groupId = in.readLong();
        callType = in.readInt();
        callId = in.readInt();
        callName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must write exactly what the Parcel constructor reads, in the same order.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(userId);
        dest.writeString(configId);
        dest.writeLong(groupId);
        dest.writeInt(callType);
        dest.writeInt(callId);
        dest.writeString(callName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceContact> CREATOR = new Creator<DeviceContact>() {
        @Override
        public DeviceContact createFromParcel(Parcel in) {
            return new DeviceContact(in);
        }

        @Override
        public DeviceContact[] newArray(int size) {
            return new DeviceContact[size];
        }
    };

    /**
     * Copies every field except id.
     */
    public void fill(DeviceContact other) {
        // Leaves id unchanged, so a stored contact filled from another still points at its own
        // row.
        this.userId = other.userId;
        this.configId = other.configId;
        this.groupId = other.groupId;
        this.callType = other.callType;
        this.callId = other.callId;
        this.callName = other.callName;
    }

    /**
     * The same call (type, id and name) is the same contact, whichever row or group holds it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a plain DeviceContact.
        if (o == null || getClass() != o.getClass()) return false;
        DeviceContact that = (DeviceContact) o;
        // Two null names match each other; a null name never matches a non-null one.
        return callType == that.callType
                && callId == that.callId
                && (callName != null ? callName.equals(that.callName) : that.callName == null);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal contacts share a hash; callType 1,
        // callId 5 and a null name give 1, then 31*1+5 = 36, then 31*36+0 = 1116.
        int result = callType;
        result = 31 * result + callId;
        result = 31 * result + (callName != null ? callName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DeviceContact{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", configId='" + configId + '\'' +
                ", groupId=" + groupId +
                ", callType=" + callType +
                ", callId=" + callId +
                ", callName='" + callName + '\'' +
                '}';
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

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public String getCallName() {
        return callName;
    }

    public void setCallName(String callName) {
        this.callName = callName;
    }
}
