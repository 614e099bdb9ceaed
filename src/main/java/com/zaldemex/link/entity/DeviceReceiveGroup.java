/*
 * Represents a contact receive group for one device and user, stored through greenDAO and passed
 * between Android components as a Parcelable. Its contacts load lazily: the first getContactList
 * call queries DeviceContactDao by this group's id, using the DaoSession set through
 * __setDaoSession, and the result is cached until resetContactList clears it. delete, refresh and
 * update forward to the group's own DAO, so they also need that session attached first. A parcel
 * carries the contact list along with the other fields but not the session, so a copy read from a
 * parcel is detached.
 */
package com.zaldemex.link.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldemex.link.dao.DeviceContactDao;
import com.zaldemex.link.dao.DeviceReceiveGroupDao;
import com.zaldemex.link.dao.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class DeviceReceiveGroup implements Parcelable {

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
     * 设备 Id
     */
    public int deviceId;

    /**
     * 组编号
     */
    public String groupId;

    /**
     * 组名号
     */
    public String groupName;

    /**
     * Null means the contacts are not loaded yet, so the next getContactList call queries the
     * database.
     */
    public List<DeviceContact> contactList;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DeviceReceiveGroupDao myDao;


    public DeviceReceiveGroup(Long id, String userId, String configId, int deviceId, String groupId, String groupName) {
        this.id = id;
        this.userId = userId;
        this.configId = configId;
        this.deviceId = deviceId;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    /**
     * Mirrors writeToParcel field by field. A leading 0 byte means id was null; otherwise a long
     * id follows. The contacts are rebuilt with DeviceContact.CREATOR.
     */
    protected DeviceReceiveGroup(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        userId = in.readString();
        configId = in.readString();
        deviceId = in.readInt();
        groupId = in.readString();
        groupName = in.readString();
        contactList = in.createTypedArrayList(DeviceContact.CREATOR);
    }

    public DeviceReceiveGroup() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A presence byte precedes id because a Long may be null, while writeLong needs a value.
        // For example, id 5 is written as byte 1 followed by 5, and null is written as byte 0
        // alone.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(userId);
        dest.writeString(configId);
        dest.writeInt(deviceId);
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeTypedList(contactList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DeviceReceiveGroup{")
                .append("\n")
                .append("id=").append(id)
                .append(", userId='").append(userId)
                .append(", configId='").append(configId)
                .append(", deviceId=").append(deviceId)
                .append(", groupId='").append(groupId)
                .append(", groupName='").append(groupName)
                .append(", contactList=").append("\n");
        // Reads the list through getContactList, so printing can run a database query. It throws
        // DaoException when the list is not loaded and no session is attached, and an empty list
        // prints as null.
        if (getContactList().size() > 0) {
            for (DeviceContact contact : getContactList()) {
                stringBuilder.append(contact.toString()).append(";").append("\n");
            }
        } else {
            stringBuilder.append("null");
        }
        stringBuilder.append("\n").append('}');
        return stringBuilder.toString();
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

    public int getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getConfigId() {
        return this.configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<DeviceContact> getContactList() {
        if (contactList == null) {
            // The session is copied to a local so that a concurrent __setDaoSession call cannot
            // change it between the null check and its use.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DeviceContactDao targetDao = daoSession.getDeviceContactDao();
            // The query runs outside the lock, so two threads may both query. The synchronized
            // check below keeps whichever list was stored first and drops the other result.
            List<DeviceContact> contactListNew = targetDao
                    ._queryDeviceReceiveGroup_ContactList(id);
            synchronized (this) {
                if (contactList == null) {
                    contactList = contactListNew;
                }
            }
        }
        return contactList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetContactList() {
        // Also synchronized, so it cannot interleave with the locked assignment inside
        // getContactList.
        contactList = null;
    }


    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, after which delete, refresh and update throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getDeviceReceiveGroupDao() : null;
    }


    public static final Creator<DeviceReceiveGroup> CREATOR = new Creator<DeviceReceiveGroup>() {
        @Override
        public DeviceReceiveGroup createFromParcel(Parcel in) {
            return new DeviceReceiveGroup(in);
        }

        @Override
        public DeviceReceiveGroup[] newArray(int size) {
            return new DeviceReceiveGroup[size];
        }
    };
}
