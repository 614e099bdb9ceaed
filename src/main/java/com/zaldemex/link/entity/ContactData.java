/*
 * Plain holder of a device's versioned content text and its last update time.
 */
package com.zaldemex.link.entity;

public class ContactData {
    public int version;
    public int deviceId;
    public String content;
    public long last_update;
}
