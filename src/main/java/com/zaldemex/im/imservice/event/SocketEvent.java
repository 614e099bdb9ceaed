/*
 * Failures that IMLoginManager posts before its login request reaches the message server.
 */
package com.zaldemex.im.imservice.event;

public enum SocketEvent {
    REQ_MSG_SERVER_ADDRS_FAILED,
    CONNECT_MSG_SERVER_FAILED
}
