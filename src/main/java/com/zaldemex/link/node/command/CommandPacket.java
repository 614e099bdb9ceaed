/*
 * Pairs a numeric command id with a protobuf message and converts between that pair and raw bytes.
 * parse picks the message type from the command id and decodes the bytes into it; toBytes
 * serializes the message back, and CommandFactory.send passes that result with the id to
 * ReliableSender for framing. A packet can be made through Builder or the two-argument
 * constructor. The message may be null, and every method that reads it handles that case.
 */
package com.zaldemex.link.node.command;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarConnectState;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarScanControl;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarScanItem;
import com.zaldemex.link.protos.SquirrelProtos.ChannelInfoOperate;
import com.zaldemex.link.protos.SquirrelProtos.Connect;
import com.zaldemex.link.protos.SquirrelProtos.DevPasswordControl;
import com.zaldemex.link.protos.SquirrelProtos.DeviceDemand;
import com.zaldemex.link.protos.SquirrelProtos.DeviceParamUpdate;
import com.zaldemex.link.protos.SquirrelProtos.UpGradeFilePack;
import com.zaldemex.link.protos.SquirrelProtos.UpGradeFileResponse;

/**
 * 文    件：CommandPacket.java <br>
 * 功    能：命令模型类<br>
 */
public class CommandPacket {
    /**
     * Fixed at construction; unlike the message, clear never changes it.
     */
    private final int cmdId;
    /**
     * Null when parse got an id it has no case for, or when no message was supplied; clear
     * replaces it with a new instance.
     */
    private Message message;

    public CommandPacket(Builder builder) {
        cmdId = builder.cmdId;
        message = builder.message;
    }

    public CommandPacket(int cmdId, Message message) {
        this.cmdId = cmdId;
        this.message = message;
    }

    public int getCmdId() {
        return cmdId;
    }

    public Message getMessage() {
        return message;
    }

    public String describe() {
        return "";
    }

    /**
     * 报文模型转换为字节流
     * @return byte[]
     */
    public byte[] toBytes() {
        // A null message serializes as zero bytes, so ReliableSender still sends a frame of header
        // and CRC only.
        return message != null ? message.toByteArray() : new byte[0];
    }

    public void clear() {
        if (message != null) {
            // Protobuf messages are immutable, so this builds a new message of the same type with
            // every field reset to its default instead of changing the old one.
            message = message.toBuilder().clear().build();
        }
    }

    /**
     * 将字节流转换为报文模型
     * @param data   data
     * @param cmdId  cmdId
     * @return CommandPacket
     * @throws InvalidProtocolBufferException protobuf 解析异常
     */
    public static CommandPacket parse(byte[] data, int cmdId) throws InvalidProtocolBufferException {
        Builder builder = new Builder();
        builder.setCmdId(cmdId);

        // Some ids share one type: 10004 and 10005 both decode as DeviceDemand, 10007/10008 as
        // DeviceParamUpdate, and 10010/10011 as ChannelInfoOperate. Malformed bytes make parseFrom
        // throw InvalidProtocolBufferException, which is passed to the caller and no packet is
        // returned.
        switch (cmdId) {
            case 10002:
                builder.setMessage(Connect.parseFrom(data));
                break;
            case 10004:
            case 10005:
                builder.setMessage(DeviceDemand.parseFrom(data));
                break;
            case 10007:
                builder.setMessage(DeviceParamUpdate.parseFrom(data));
                break;
            case 10008:
                builder.setMessage(DeviceParamUpdate.parseFrom(data));
                break;
            case 10010:
                builder.setMessage(ChannelInfoOperate.parseFrom(data));
                break;
            case 10011:
                builder.setMessage(ChannelInfoOperate.parseFrom(data));
                break;
            case 10013:
                builder.setMessage(UpGradeFilePack.parseFrom(data));
                break;
            case 10014:
                builder.setMessage(UpGradeFileResponse.parseFrom(data));
                break;
            case 10020:
                builder.setMessage(SEAL_BtEarConnectState.parseFrom(data));
                break;
            case 10022:
                builder.setMessage(SEAL_BtEarScanControl.parseFrom(data));
                break;
            case 10026:
                builder.setMessage(DevPasswordControl.parseFrom(data));
                break;
            case 10023:
                builder.setMessage(SEAL_BtEarScanItem.parseFrom(data));
                break;
            // Any other id, such as 10001, gives a packet that keeps the id but has a null
            // message, with no exception.
            default:
                break;
        }

        return builder.build();
    }

    @Override
    public String toString() {
        return message != null ? message.toString() : "";
    }

    /**
     * Fields start as 0 and null, so build() without setCmdId yields a packet with id 0.
     */
    public static class Builder {
        private int cmdId;
        private Message message;

        public Builder setCmdId(int cmdId) {
            this.cmdId = cmdId;
            return this;
        }

        public Builder setMessage(Message message) {
            this.message = message;
            return this;
        }

        public CommandPacket build() {
            return new CommandPacket(this);
        }
    }

}
