/*
 * A process-wide logger for command packets, created on first use.
 */
package com.zaldemex.link.record;

import com.zaldemex.library.util.Logger;
import com.zaldemex.link.node.command.CommandPacket;

/**
 * Writes the packets handed to it into the log, one line each with its command id and message.
 */
public class PacketRecorder {

    private static final String TAG = PacketRecorder.class.getSimpleName();

    private static PacketRecorder instance;

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized PacketRecorder getInstance() {
        if (instance == null) {
            instance = new PacketRecorder();
        }
        return instance;
    }

    public void record(CommandPacket packet) {
        // The packet must not be null; its command id and message make up the log line.
        Logger.debug(TAG, "cmd " + packet.getCmdId() + ": " + packet.getMessage());
    }
}
