package com.zaldemex.link.node;

import com.zaldemex.link.node.command.CommandPacket;

/* Callback for packets handed on by PacketParser */
public interface PacketHandler {
    /**
     * Receives only packets with command id 10002; other ids go to NodeListeners.
     */
    public void handle(CommandPacket packet);
}
