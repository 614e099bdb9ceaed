/*
 * Bundles a list of receive groups with a list of device contacts. The constructor and setters
 * keep the caller's list objects rather than copies, so later changes to those lists show through
 * the getters, and null lists are stored as given.
 */
package com.zaldemex.link.entity;

import java.util.List;

public class ContactInfo {

    // 接收分组
    public List<DeviceReceiveGroup> receiveGroupList;
    // 联系人
    public List<DeviceContact> deviceContactList;

    public ContactInfo(List<DeviceReceiveGroup> receiveGroupList, List<DeviceContact> deviceContactList) {
        this.receiveGroupList = receiveGroupList;
        this.deviceContactList = deviceContactList;
    }

    public List<DeviceReceiveGroup> getReceiveGroupList() {
        return receiveGroupList;
    }

    public void setReceiveGroupList(List<DeviceReceiveGroup> receiveGroupList) {
        this.receiveGroupList = receiveGroupList;
    }

    public List<DeviceContact> getDeviceContactList() {
        return deviceContactList;
    }

    public void setDeviceContactList(List<DeviceContact> deviceContactList) {
        this.deviceContactList = deviceContactList;
    }
}
