package com.zaldemex.link.node;

import com.zaldemex.link.node.command.CommandPacket;

/**
 * Connection callbacks. onPacket and onPacketError come from PacketParser dispatch, the rest from
 * ConnectionManager.
 */
public interface NodeListener {
    void onPacket(String messageId, CommandPacket packet);

    void onPacketError(String messageId, CommandPacket packet);

    void onError(String messageId);

    void onProgress(String messageId, int percent);

    void onRequest(PendingRequest request);

    void onStatus(String msg);

}
