/*
 * Callback taking a response code and packet, with a string tag.
 */
package com.zaldemex.link.node;

import com.zaldemex.link.node.command.CommandPacket;

public interface PendingRequest {
    void waitForResponse(int responseCode, CommandPacket packet) throws InterruptedException;
    String getTag();
}
