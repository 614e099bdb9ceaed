/*
 * Gson leaves ip null and port 0 when the answer omits them; a null ip then fails the socket
 * connect.
 */
package com.zaldemex.im.imservice.network.http.entity;

/**
 * The access server's answer: the message server to log in to (Gson fills the fields by name).
 */
public class MsgServerAddrsEntity {
    public String ip;
    public int port;
}
