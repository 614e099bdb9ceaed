/*
 * Checks CommandPacket's encoding and its decoding by command id. The first test builds each
 * message with the app's own factories, wraps it under its send id and serializes it with toBytes.
 * It then parses the bytes under the id the answer or push arrives with, so the payload type that
 * parse picks for that id must match what the app builds. The second test covers an id that parse
 * does not decode and bytes that do not form a valid message.
 */
package com.zaldemex.link.node.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.bluetooth.BluetoothAdapter;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.zaldemex.link.entity.Channel;
import com.zaldemex.link.entity.ConnectConfig;
import com.zaldemex.link.node.BleDevice;
import com.zaldemex.link.node.protocol.CommandFactory;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarInfo;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarScanItem;
import com.zaldemex.link.protos.SquirrelProtos.CHOPTION;
import com.zaldemex.link.protos.SquirrelProtos.SWITCH;
import com.zaldemex.link.protos.SquirrelProtos.UPGRADE_ERROR_CODE;
import com.zaldemex.link.protos.SquirrelProtos.UpGradeFilePack;
import com.zaldemex.link.protos.SquirrelProtos.UpGradeFileResponse;
import com.zaldemex.link.ui.earphone.command.EarPhoneMessageFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandPacketTest {

    /**
     * Each row: the id the app sends a message under, the id parse reads that message type under
     * (the radio's answer, or the same id where the radio also pushes it), and the message as the
     * app's own builders make it.
     */
    @Test
    public void everyBuiltMessageDecodesUnderItsCommandFamily() throws Exception {
        // The config, the channel and the earphone device feed the builders that take arguments;
        // each needs only enough fields set to produce a non-empty message.
        ConnectConfig config = new ConnectConfig();
        config.setConnectType(ConnectConfig.TYPE_CONFIG);
        config.setDid("4660");
        Channel channel = new Channel();
        channel.group = 2;
        channel.channelId = 7;
        channel.type = Channel.SIMU_RELAY;
        channel.name = "频道七";
        // Made from a fixed address through the default adapter that the test runner provides, so
        // no scan is involved.
        BleDevice ear = new BleDevice(0, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC"), -60);
        // Several rows reuse one message under different answer ids, for example the device demand
        // under both 10004 and 10005, so each of those ids maps to the same payload type. Rows
        // with equal ids are messages carried under a single id in both directions.
        Object[][] rows = {
                {10001, 10002, CommandFactory.buildConnect(config)},
                {10003, 10004, CommandFactory.buildDeviceDemand()},
                {10003, 10005, CommandFactory.buildDeviceDemand()},
                {10006, 10008, CommandFactory.buildParamUpdateOn()},
                {10007, 10007, CommandFactory.buildParamUpdateOffBuilder().setVox(SWITCH.ON).setDeviceName(ByteString.copyFromUtf8("电台")).build()},
                {10009, 10011, CommandFactory.buildChannelQuery(2, 7)},
                {10009, 10011, CommandFactory.buildChannelStateQuery()},
                {10010, 10010, CommandFactory.buildChannelOperate(channel.toChannelInfo(), CHOPTION.CH_MODIFY)},
                {10010, 10011, CommandFactory.buildChannelStateUpdate(1, 3)},
                {10013, 10013, UpGradeFilePack.newBuilder().setVersion(3).setOffset(256).setFileSize(1000).setData(ByteString.copyFrom(new byte[] {1, 2, 3})).build()},
                {10018, 10020, EarPhoneMessageFactory.buildConnectQuery()},
                {10019, 10020, EarPhoneMessageFactory.buildConnect(ear)},
                {10019, 10020, EarPhoneMessageFactory.buildDisconnect()},
                {10021, 10022, EarPhoneMessageFactory.buildScanStart()},
                {10021, 10022, EarPhoneMessageFactory.buildScanStop()},
                {10025, 10026, CommandFactory.buildDevPasswordSet("1234")},
                {10025, 10026, CommandFactory.buildDevPasswordClear()},
                {10014, 10014, UpGradeFileResponse.newBuilder().setResult(UPGRADE_ERROR_CODE.UP_RESULT_OK).setOffset(512).build()},
                {10023, 10023, SEAL_BtEarScanItem.newBuilder().setBtEar(SEAL_BtEarInfo.newBuilder().setRssi(-70)).build()},
        };
        for (Object[] row : rows) {
            Message sent = (Message) row[2];
            // The packet's command id comes from the second argument of parse, not from the bytes,
            // so getCmdId must return the answer id.
            CommandPacket packet = CommandPacket.parse(new CommandPacket((int) row[0], sent).toBytes(), (int) row[1]);
            assertEquals("command " + row[0], (int) row[1], packet.getCmdId());
            // Protobuf messages compare by field values, so equality means every field the builder
            // set came through.
            assertEquals("command " + row[0], sent, packet.getMessage());
        }
    }

    @Test
    public void unreadIdGivesAnEmptyPacketAndBrokenBytesThrow() throws Exception {
        // Under an id that parse has no type for, the packet carries no message, toBytes gives an
        // empty array and toString gives an empty string.
        CommandPacket packet = CommandPacket.parse(CommandFactory.buildDeviceDemand().toByteArray(), 10003);
        assertNull(packet.getMessage());
        assertEquals(0, packet.toBytes().length);
        assertEquals("", packet.toString());
        try {
            // The bytes end in the middle of a field, so protobuf throws
            // InvalidProtocolBufferException rather than parse returning a partial packet.
            CommandPacket.parse(new byte[] {0x0A, 0x05, 0x01}, 10011);
            fail("a truncated payload must throw");
        } catch (InvalidProtocolBufferException expected) {
        }
    }
}
