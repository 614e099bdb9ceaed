/*
 * Reassembles framed packets from byte chunks and hands each complete, CRC-valid frame on as a
 * CommandPacket routed by command id. A chunk starting with 0xFE 0x01 opens a frame when none is
 * filling: its header gives sequence id, total length and command id, and later chunks are
 * appended until that length is reached. A malformed chunk resets the state so the next header
 * starts afresh.
 */
package com.zaldemex.link.node;

import com.google.protobuf.InvalidProtocolBufferException;
import com.zaldemex.library.bluetooth.crc.Crc16;
import com.zaldemex.library.util.ByteUtils;
import com.zaldemex.library.util.Logger;
import com.zaldemex.link.node.command.CommandPacket;
import com.zaldemex.link.node.protocol.PacketHeader;
import com.zaldemex.link.record.PacketRecorder;

import java.util.List;

public class PacketParser {

    private static final String TAG = PacketParser.class.getSimpleName();
    private byte[] buffer;
    private byte[] prevBuffer;
    private int state;
    /**
     * Sequence ids run 0 to 65534 and wrap to 0, e.g. 65534 makes the next expected id 0; a
     * mismatch only logs and resynchronises, it never drops the frame.
     */
    private int expectedId = 0;
    private int packetId = 0;
    private int dataLength;
    private int cmdId;

    private int recvOffset;
    private PacketHandler handler;

    public PacketParser(PacketHandler handler) {
        this.handler = handler;
    }

    public void feed(byte[] chunk) {
        parse(chunk);
    }

    private void parse(byte[] chunk) {
        if (isHeader(chunk)) {
            reset();
            packetId = PacketHeader.getSeqId(chunk);
            Logger.debug(TAG, "Got packet id: " + packetId);

            if (packetId != expectedId) {
                if (Logger.isDebugEnabled()) {
                    if (isOldId(packetId)) {
                        Logger.debug(TAG, "Got old packet id: " + packetId + ". Expecting id: " + expectedId);
                    } else {
                        Logger.debug(TAG, "Experiencing mData lost. Got packet id: " + packetId + ". But was expecting: " + expectedId);
                    }
                }
                // Resynchronises to the received id, so one gap is reported once rather than on
                // every later frame.
                expectedId = packetId;
            }
            expectedId = (expectedId + 1) % 65535;

            dataLength = PacketHeader.getLength(chunk);
            // The length counts the whole frame, header and CRC included, so under 10 cannot hold
            // both, and a header chunk longer than the frame it announces is rejected.
            if (dataLength < 8 + 2 || dataLength < chunk.length) {
                Logger.debug(TAG, "Invalid packet length: " + dataLength + ", chunk length: " + chunk.length);
                reset();
                return;
            }
            // e.g. a 20-byte header chunk announcing 50 bytes leaves 30 to come; one 30-byte chunk
            // then completes the frame.
            recvOffset = chunk.length;

            cmdId = PacketHeader.getCmdId(chunk);
            buffer = new byte[dataLength];
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "packet header:mRecvDataLen = " + dataLength + ",mRecvOffset = " + recvOffset);
            }
            System.arraycopy(chunk, 0, buffer, 0, chunk.length);
        } else {
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "packet content:mRecvOffset = " + recvOffset);
            }

            // No open frame, or more bytes than the frame has room for, drops the chunk and the
            // partial frame; after a complete frame any non-empty non-header chunk lands here
            // because no room remains.
            if (buffer == null || chunk.length > dataLength - recvOffset) {
                Logger.debug(TAG, "Unexpected packet content, dropping chunk of length: " + chunk.length);
                reset();
                return;
            }

            System.arraycopy(chunk, 0, buffer, recvOffset, chunk.length);
            recvOffset += chunk.length;
        }

        // The nonzero test keeps an empty chunk after a reset, when both values are zero, from
        // counting as a finished frame.
        if ((recvOffset != 0) && (recvOffset == dataLength)) {
            // the last 2 bytes carry the CRC16 of everything before them
            byte[] content = new byte[dataLength - 2];
            System.arraycopy(buffer, 0, content, 0, dataLength - 2);

            byte[] crc16 = new byte[2];
            System.arraycopy(buffer, dataLength - 2, crc16, 0, 2);
            boolean success = ByteUtils.verifyCrc(Crc16.calculate(content), crc16);

            if (!success) {
                Logger.debug(TAG, "Crc16 check error!");
                // The frame is not reset here, but offset already equals length, so the next
                // header chunk is still accepted.
                return;
            }

            // payload sits between the 8-byte header and the CRC
            byte[] realData = new byte[dataLength - 8 - 2];
            // For the 50-byte frame above, the CRC covers bytes 0 to 47 and the payload is bytes 8
            // to 47, 40 bytes.
            System.arraycopy(buffer, 8, realData, 0, dataLength - 8 - 2);

            try {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(TAG, "realData:" + ByteUtils.toHexString(realData));
                }
                // A protobuf error only logs and drops the frame.
                dispatch(CommandPacket.parse(realData, cmdId));
            } catch (InvalidProtocolBufferException e) {
                Logger.debug(TAG, "parse protobuf error!!!");
                e.printStackTrace();
            }
        }
    }

    private boolean isHeader(byte[] recvChunk) {
        if (recvChunk.length >= 8) {
            // A chunk is a header only between frames; while one is filling, even a chunk starting
            // with 0xFE 0x01 is treated as content.
            if (recvOffset == dataLength) {
                return recvChunk[0] == (byte) 0xFE && recvChunk[1] == (byte) 0x01;
            }
        }
        return false;
    }

    private void dispatch(CommandPacket packet) {
        // NodeManager.init must have run first. 10002 goes to the handler and is recorded only if
        // a handler is set. 10005, 10007 and 10010 go to onNotify, all else to onPacket, each
        // with an empty message id.
        List<NodeListener> listeners = NodeManager.getNode().listeners;
        if (packet.getCmdId() == 10002) {
            if (handler != null) {
                handler.handle(packet);
                PacketRecorder.getInstance().record(packet);
            }
        } else if (packet.getCmdId() == 10007 || packet.getCmdId() == 10010 || packet.getCmdId() == 10005) {
            // Size is read once, so a listener added during dispatch is not called for this
            // packet.
            for (int i = 0, size = listeners.size(); i < size; i++) {
                listeners.get(i).onNotify("", packet);
            }
        } else {
            for (int i = 0, size = listeners.size(); i < size; i++) {
                listeners.get(i).onPacket("", packet);
            }
        }
    }

    public void reset() {
        dataLength = 0;
        recvOffset = 0;
        cmdId = 0;
        state = 0;
        prevBuffer = null;
    }

    /**
     * Ids up to 20 behind the expected one count as old. Below zero, 65535 is added, as ids wrap
     * there, e.g. expected 5 and received 65530 gives -65525 + 65535 = 10, which counts as old.
     * This only changes the debug message.
     */
    private boolean isOldId(int id) {
        int dst = expectedId - id;
        if (dst < 0) {
            dst = dst + 65535;
        }
        return dst <= 20;
    }
}
