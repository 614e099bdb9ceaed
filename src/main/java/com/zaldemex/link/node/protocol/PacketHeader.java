package com.zaldemex.link.node.protocol;

import com.zaldemex.library.util.Preconditions;

/**
 * 文    件：PacketHeader.java <br>
 * 功    能：包头读写工具 <br>
 * 描    述：包头为 8 字节：起始符 0xFE、固定字节 0x01、长度、指令、序列号（各 2 字节，大端）<br>
 */
public class PacketHeader {

    /**
     * 获取packet的cmdId
     *
     * @param p packet
     * @return cmdId，起始符或第二字节不符时为 -1
     */
    public static int getCmdId(byte[] p) {
        int cmdId = -1;
        if (p[0] == (byte) 0xFE) {
            switch (p[1]) {
                case 1:
                    // Bytes 4 and 5 hold the command number, high byte first. For example, 0x27
                    // 0x12 gives 10002.
                    int cmdHigh = (p[4] & 0xFF) << 8;
                    int cmdLow = p[5] & 0xFF;
                    cmdId = (cmdHigh) + (cmdLow);
                    break;
                default:
                    break;
            }
        } else {
            cmdId = -1;
        }

        return cmdId;
    }

    /**
     * 获取packet的seqId
     *
     * @param p packet
     * @return seqId
     */
    public static int getSeqId(byte[] p) {
        int seqId = 0;
        if (p[0] == (byte) 0xFE) {
            seqId = -1;
            switch (p[1]) {
                case 1:
                    int seqHigh = (p[6] & 0xFF) << 8;
                    int seqLow = p[7] & 0xFF;
                    seqId = seqHigh + seqLow;
                    break;
                default:
                    break;
            }
        }

        return seqId;
    }

    /**
     * 获取packet的length
     *
     * @param p packet
     * @return length
     */
    public static int getLength(byte[] p) {
        // Bytes 2 and 3 hold the frame length, high byte first. The result is -1 when the start
        // byte is not 0xFE or the second byte is not 1.
        if (p[0] == (byte) 0xFE) {
            switch (p[1]) {
                case 1:
                    int lenHigh = (p[2] & 0xFF) << 8;
                    int lenLow = p[3] & 0xFF;
                    return lenHigh + lenLow;
                default:
                    break;
            }
        }

        return -1;
    }

    /**
     * 写入值
     *
     * @param data   值存储到的数组
     * @param value  值
     * @param start  存储的起始坐标
     * @param length 长度
     */
    public static void writeBigEndian(byte[] data, long value, int start, int length) {
        Preconditions.checkNotNull(data, "data is null");
        Preconditions.checkArgument(start >= 0, "start is negative: %s", start);
        Preconditions.checkArgument(start + length <= data.length, "invalid length: %s", data.length);

        // Writes only the low `length` bytes of value, most significant first. For example, value
        // 10002 with start 4 and length 2 sets data[4]=0x27 and data[5]=0x12. Higher bytes are
        // dropped.
        int i = start;
        while (length > 0) {
            --length;
            if (length > 0) {
                data[i] = (byte) ((value >> (length * 8)) & 0xFF);
                i++;
            } else {
                data[i] = (byte) (value & 0xFF);
                i++;
            }
        }
    }

}
