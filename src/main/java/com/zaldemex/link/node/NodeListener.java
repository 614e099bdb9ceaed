package com.zaldemex.link.node;

import com.zaldemex.link.node.command.CommandPacket;

/**
 * Connection callbacks. onPacket and onNotify come from PacketParser dispatch, the rest from
 * ConnectionManager.
 */
public interface NodeListener {
    void onPacket(String messageId, CommandPacket packet);

    void onNotify(String messageId, CommandPacket packet);

    void onError(String messageId);

    void onProgress(String messageId, int percent);

    void onRequest(PendingRequest request);

    void onStatus(String msg);

}
