/*
 * Wraps the sender and connection settings of one link so that other code can send commands on it
 * and read its identity.
 */
package com.zaldemex.link.node;

import com.zaldemex.link.entity.ConnectConfig;
import com.zaldemex.link.node.command.CommandPacket;
import com.zaldemex.link.node.protocol.CommandFactory;
import com.zaldemex.link.node.protocol.ReliableSender;

/**
 * The request channel of one accepted link, handed to the NodeListeners through onRequest. A
 * packet given to waitForResponse is framed and written at once; its reply comes back through
 * PacketParser, so nothing here blocks.
 */
public class ConnectTask implements NodeListener, PendingRequest {

    /**
     * Writes framed packets onto this link.
     */
    private final ReliableSender sender;
    /**
     * Holds the radio's device id and address.
     */
    private final ConnectConfig conf;

    public ConnectTask(ReliableSender sender, ConnectConfig conf) {
        this.sender = sender;
        this.conf = conf;
    }

    @Override
    public void waitForResponse(int responseCode, CommandPacket packet) throws InterruptedException {
        CommandFactory.send(sender, packet);
    }

    /**
     * The device id the radio gave in its Connect reply.
     */
    @Override
    public String getTag() {
        return conf.getDid();
    }

    /**
     * The radio's address; ConnectJob uses it for setConnected and for the state-16 event.
     */
    public String getMac() {
        return conf.getMac();
    }

    /**
     * ConnectJob removes this task from ConnectionManager's listeners once the link is announced;
     * it has the NodeListener shape but acts on no events.
     */
    @Override
    public void onPacket(String messageId, CommandPacket packet) {
    }

    @Override
    public void onNotify(String messageId, CommandPacket packet) {
    }

    @Override
    public void onError(String messageId) {
    }

    @Override
    public void onProgress(String messageId, int percent) {
    }

    @Override
    public void onRequest(PendingRequest request) {
    }

    @Override
    public void onStatus(String msg) {
    }
}
