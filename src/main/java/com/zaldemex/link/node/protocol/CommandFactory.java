/*
 * Builds the protobuf messages for device commands and hands command packets to ReliableSender.
 * Each build method creates a fresh builder, sets version 1 and one option or switch value, and
 * returns the finished message, except buildParamUpdateOffBuilder, which returns the builder
 * itself. send serializes a CommandPacket and passes its id, bytes and byte count to the sender,
 * which adds the header and CRC and splits the result into chunks. The class holds no state, so
 * calls may come in any order.
 */
package com.zaldemex.link.node.protocol;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.zaldemex.link.entity.ConnectConfig;
import com.zaldemex.link.node.command.CommandPacket;
import com.zaldemex.link.protos.SquirrelProtos.BLECONNECT;
import com.zaldemex.link.protos.SquirrelProtos.CHOPTION;
import com.zaldemex.link.protos.SquirrelProtos.ChannelInfo;
import com.zaldemex.link.protos.SquirrelProtos.ChannelInfoOperate;
import com.zaldemex.link.protos.SquirrelProtos.Connect;
import com.zaldemex.link.protos.SquirrelProtos.DevPasswordControl;
import com.zaldemex.link.protos.SquirrelProtos.DeviceDemand;
import com.zaldemex.link.protos.SquirrelProtos.DeviceParamUpdate;
import com.zaldemex.link.protos.SquirrelProtos.SWITCH;

/**
 * 文    件：CommandFactory.java <br>
 * 功    能：构建控制命令并发送 <br>
 */
public class CommandFactory {

    /**
     * 发送控制命令
     *
     * @param sender  ReliableSender
     * @param packet  CommandPacket
     */
    public static void send(ReliableSender sender, CommandPacket packet) {
        // A null packet is dropped silently and nothing is written.
        if(packet != null){
            byte[] data = packet.toBytes();
            // The full array length is passed as len, and ReliableSender.buildPacket puts it into
            // the header's length field.
            sendBytes(sender, packet.getCmdId(), data, data.length);
        }
    }

    private static void sendBytes(ReliableSender sender, int cmdId, byte[] data, int len) {
        sender.sendMessage(cmdId, data, len);
    }

    /**
     * config must not be null. A connect type other than TYPE_CONNECT or TYPE_CONFIG leaves conn
     * unset.
     */
    public static Connect buildConnect(ConnectConfig config) {
        Connect.Builder builder = Connect.newBuilder();
        builder.setVersion(1);
        if (config.getConnectType() == ConnectConfig.TYPE_CONNECT) {
            builder.setConn(BLECONNECT.CONNECT);
        } else if (config.getConnectType() == ConnectConfig.TYPE_CONFIG) {
            builder.setConn(BLECONNECT.AKEY_CONFIG);
        }
        String did = config.getDid();
        if (!TextUtils.isEmpty(did)) {
            // A null or empty did leaves deviceId unset. A non-numeric value such as "abc" makes
            // Integer.parseInt throw NumberFormatException, so no message is built.
            builder.setDeviceId(Integer.parseInt(did));
        }
        return builder.build();
    }

    public static DeviceDemand buildDeviceDemand() {
        DeviceDemand.Builder builder = DeviceDemand.newBuilder();
        builder.setVersion(1);
        builder.setDemandInfo(SWITCH.ON);
        return builder.build();
    }


    public static DeviceParamUpdate buildParamUpdateOn() {
        DeviceParamUpdate.Builder builder = DeviceParamUpdate.newBuilder();
        builder.setVersion(1);
        builder.setParamInfo(SWITCH.ON);
        return builder.build();
    }

    /**
     * Returns the unbuilt builder, so the caller can set more fields before calling build().
     */
    public static DeviceParamUpdate.Builder buildParamUpdateOffBuilder() {
        DeviceParamUpdate.Builder builder = DeviceParamUpdate.newBuilder();
        builder.setVersion(1);
        builder.setParamInfo(SWITCH.OFF);
        return builder;
    }

    /**
     * Asks for channel state with option ST_QUERY only. It carries no ChannelInfo, unlike
     * buildChannelQuery.
     */
    public static ChannelInfoOperate buildChannelStateQuery() {
        ChannelInfoOperate.Builder builder = ChannelInfoOperate.newBuilder();
        builder.setVersion(1);
        builder.setOption(CHOPTION.ST_QUERY);
        return builder.build();
    }

    /**
     * Packs group and channel into one field: group in the high byte and channel in the low byte.
     * For example, group=3 and channel=5 give 0x0305, which is 773. channel must be 0 to 255, or it
     * overwrites group's bits.
     */
    public static ChannelInfoOperate buildChannelQuery(int group, int channel) {
        ChannelInfoOperate.Builder builder = ChannelInfoOperate.newBuilder();
        builder.setVersion(1);
        builder.setOption(CHOPTION.CH_QUERY);
        ChannelInfo.Builder chBuilder = ChannelInfo.newBuilder();
        chBuilder.setNo((group << 8) | channel);
        builder.setChInfo(chBuilder.build());
        return builder.build();
    }

    /**
     * The caller's ChannelInfo and option are used as given, with no check of the channel number.
     */
    public static ChannelInfoOperate buildChannelOperate(ChannelInfo channelInfo, CHOPTION chOption) {
        ChannelInfoOperate.Builder builder = ChannelInfoOperate.newBuilder();
        builder.setVersion(1);
        builder.setOption(chOption);
        builder.setChInfo(channelInfo);
        return builder.build();
    }

    /**
     * Uses the same group/channel packing as buildChannelQuery, so group 3 and channel 5 give 773,
     * but it sends ST_UPDATE instead of CH_QUERY.
     */
    public static ChannelInfoOperate buildChannelStateUpdate(int group, int channel) {
        ChannelInfoOperate.Builder builder = ChannelInfoOperate.newBuilder();
        builder.setVersion(1);
        builder.setOption(CHOPTION.ST_UPDATE);
        ChannelInfo.Builder chBuilder = ChannelInfo.newBuilder();
        chBuilder.setNo((group << 8) | channel);
        builder.setChInfo(chBuilder.build());
        return builder.build();
    }

    public static DevPasswordControl buildDevPasswordQuery() {
        DevPasswordControl.Builder builder = DevPasswordControl.newBuilder();
        builder.setVersion(1);
        builder.setOption(DevPasswordControl.DEV_PASSWORD_CONTROL_TYPE.DEV_PASSWORD_QUERY);
        return builder.build();
    }

    public static DevPasswordControl buildDevPasswordSet(String password) {
        DevPasswordControl.Builder builder = DevPasswordControl.newBuilder();
        builder.setVersion(1);
        builder.setOption(DevPasswordControl.DEV_PASSWORD_CONTROL_TYPE.DEV_PASSWORD_SET);
        // The password goes as its UTF-8 bytes, so "ab" gives 2 bytes and each non-ASCII character
        // takes more than one.
        builder.setDevPassword(ByteString.copyFromUtf8(password));
        return builder.build();
    }

    /**
     * A clear request carries no password field, only the option.
     */
    public static DevPasswordControl buildDevPasswordClear() {
        DevPasswordControl.Builder builder = DevPasswordControl.newBuilder();
        builder.setVersion(1);
        builder.setOption(DevPasswordControl.DEV_PASSWORD_CONTROL_TYPE.DEV_PASSWORD_CLEAR);
        return builder.build();
    }
}
