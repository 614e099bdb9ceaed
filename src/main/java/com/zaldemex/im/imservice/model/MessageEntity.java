/*
 * Holds a message's sender id as a string, set once by the constructor.
 */
package com.zaldemex.im.imservice.model;

/**
 * One IM message; fromId is the sender's peer id as text.
 */
public class MessageEntity {

    private String fromId;

    public MessageEntity(String fromId) {
        this.fromId = fromId;
    }

    public String getFromId() {
        return fromId;
    }
}
