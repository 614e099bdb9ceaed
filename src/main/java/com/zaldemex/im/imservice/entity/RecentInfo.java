/*
 * Immutable row data: a session key plus two int codes, set once by the constructor.
 */
package com.zaldemex.im.imservice.entity;

/**
 * One row of the recent-sessions list.
 */
public class RecentInfo {

    private String sessionKey;
    /**
     * Kept as given, without validation, so any int is accepted.
     */
    private int sessionType;
    private int latestMsgType;

    public RecentInfo(String sessionKey, int sessionType, int latestMsgType) {
        this.sessionKey = sessionKey;
        this.sessionType = sessionType;
        this.latestMsgType = latestMsgType;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public int getSessionType() {
        return sessionType;
    }

    public int getLatestMsgType() {
        return latestMsgType;
    }
}
