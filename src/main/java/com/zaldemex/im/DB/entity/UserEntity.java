/*
 * Holds a contact's peer id and avatar string, both set once by the constructor and read back only
 * through the getters, with no setters to change them later.
 */
package com.zaldemex.im.DB.entity;

/**
 * An IM contact.
 */
public class UserEntity {

    private int peerId;
    private String avatar;

    public UserEntity(int peerId, String avatar) {
        this.peerId = peerId;
        this.avatar = avatar;
    }

    public int getPeerId() {
        return peerId;
    }

    public String getAvatar() {
        return avatar;
    }
}
