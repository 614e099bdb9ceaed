/*
 * Frames a command payload into one packet and writes it over BLE in pieces. sendMessage calls
 * buildPacket, which writes an 8-byte header of 0xFE, 1, length, cmdId and seqId before the
 * payload, then appendCrc adds 2 CRC bytes. The result is cut into chunkSize pieces, and each
 * piece goes to writeChunk as a characteristic write to the stored mac. seqId and chunkSize are
 * state shared by every send; configure swaps in a new mac and mtu and resets seqId to 0.
 */
package com.zaldemex.link.node.protocol;

import com.zaldemex.library.bluetooth.BluetoothSearchManager;
import com.zaldemex.library.bluetooth.connect.callback.WriteCallback;
import com.zaldemex.library.bluetooth.crc.Crc16;
import com.zaldemex.library.util.ByteUtils;
import com.zaldemex.library.util.Logger;
import com.zaldemex.link.AppConstants;

import java.nio.ByteBuffer;

/**
 * 文    件：ReliableSender.java <br>
 * 功    能：报文组包、拆包与发送<br>
 */
public class ReliableSender {
    private final static String TAG = ReliableSender.class.getSimpleName();

    private String mac;
    private int seqId = 0;
    /**
     * Replaced by the constructor with mtu - 3, so the 20 only shows what an mtu of 23 yields.
     */
    private int chunkSize = 20; // 默认支持 20 字节

    public int getChunkSize() {
        return chunkSize;
    }

    public ReliableSender(String mac, int mtu) {
        this.mac = mac;
        this.chunkSize = toChunkSize(mtu);
    }

    private int toChunkSize(int mtu) {
        // Subtracts the 3-byte ATT write header from the MTU, so mtu 185 gives 182-byte chunks.
        return mtu - 3;
    }

    public void configure(String mac, int mtu) {
        this.mac = mac;
        this.chunkSize = toChunkSize(mtu);
        this.seqId = 0;
    }

    /**
     * len is used only for the header length field; the payload copied is always all of data.
     */
    public void sendMessage(int cmdId, byte[] data, int len) {
        if (Logger.isDebugEnabled()) {
            Logger.d(TAG, "sendReliableMessage: origin packet size = " + data.length);
            Logger.d(TAG, "sendReliableMessage: origin data = " + ByteUtils.toHexString(data));
        }
        final byte[] packet = buildPacket(cmdId, data, len);
        final byte[] finalPacket = appendCrc(packet, packet.length);

        // 拆包并且发送出去
        ByteBuffer buffer;
        int total = finalPacket.length;
        if (Logger.isDebugEnabled()) {
            Logger.d(TAG, "sendReliableMessage: total send packet size = " + total);
        }

        int index = 0;
        // A 50-byte framed packet with chunkSize 20 goes out as chunks of 20, 20 and 10 bytes.
        while (total > 0) {
            int sendSize = chunkSize;
            if (total < chunkSize) {
                sendSize = total;
            }

            // Each chunk is its own array of the exact size, so the last chunk is shorter and not
            // padded.
            buffer = ByteBuffer.allocate(sendSize);
            buffer.put(finalPacket, index, sendSize);
            // The loop does not wait for a write's callback before it issues the next chunk.
            writeChunk(buffer.array());

            // 取下一个分包
            total -= sendSize;
            index += sendSize;
        }
    }

    public void writeChunk(byte[] chunk) {
        Logger.d(TAG, "writeCharacteristic");
        final long startTime = System.currentTimeMillis();
        if (Logger.isDebugEnabled()) {
            Logger.d(TAG, "write mac " + mac + ",value size = " + chunk.length + " value = " + ByteUtils.toHexString(chunk));
        }
        // The callback only logs; a failed write is neither retried nor reported to the caller of
        // sendMessage.
        BluetoothSearchManager.getInstance().writeCharacteristic(mac, AppConstants.UUID_CEE7,
                AppConstants.UUID_2ACB, chunk, new WriteCallback() {
                    @Override
                    public void onResponse(int code) {
                        final long callbackTime = System.currentTimeMillis();
                        // 写入耗时超过 1000ms 时告警
                        if ((callbackTime - startTime) > 1000) {
                            Logger.w(TAG, "BLE write took " + (callbackTime - startTime) + "ms");
                        }

                        if (0 == code) {
                            Logger.v(TAG, "Write SUCCESS!");
                        } else {
                            Logger.e(TAG, "Wirte failed,the error code is " + code);
                        }
                    }
                });
    }

    public byte[] buildPacket(int cmdId, byte[] data, int len) {
        // 数据长度 + 8 字节包头 + 2 字节 CRC
        int packetSize = len + 8 + 2;
        // dataLen sizes the array and packetSize goes into the length field; the two arguments are
        // easy to swap.
        final byte[] packet = createHeader(data.length, packetSize, cmdId, seqId);
        System.arraycopy(data, 0, packet, 8, data.length);
        if (Logger.isVerboseEnabled()) {
            Logger.v(TAG, "addPacketHeader: data[cmdId = " + cmdId + ",seqId = " + seqId + ",len = " + packetSize + "]");
            Logger.v(TAG, "addPacketHeader: data = " + ByteUtils.toHexString(packet));
        }
        // Wraps to 0 after 65534, so the value fits the 2-byte header field and 65535 is never
        // sent.
        seqId = ((seqId + 1) % 65535);
        return packet;
    }

    private byte[] createHeader(int dataLen, int len, int cmdId, int seqId) {
        byte[] data = new byte[dataLen + 8];
        data[0] = (byte) 0xFE; // 起始符
        data[1] = 1; // 第二个固定字节
        PacketHeader.writeBigEndian(data, len, 2, 2); // 数据长度
        PacketHeader.writeBigEndian(data, cmdId, 4, 2); // 指令
        // Only the low 2 bytes of each value are kept; seqId 300 is written as 0x01 0x2C.
        PacketHeader.writeBigEndian(data, seqId, 6, 2); // 序列号
        return data;
    }

    private byte[] appendCrc(byte[] data, int len) {
        int finalSize = len + 2;
        byte[] finalData = new byte[finalSize];

        // The CRC covers the header and payload together, and the first two bytes returned are put
        // after the last payload byte.
        byte[] crc = Crc16.calculate(data);
        System.arraycopy(data, 0, finalData, 0, len);
        System.arraycopy(crc, 0, finalData, len, 2);

        if (Logger.isDebugEnabled()) {
            Logger.v(TAG, "addCRC16Footer:  data = " + ByteUtils.toHexString(finalData));
        }

        return finalData;
    }

}
