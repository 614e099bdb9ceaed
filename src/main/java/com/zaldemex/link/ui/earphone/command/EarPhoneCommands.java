/*
 * Turns each earphone request into a protobuf message from EarPhoneMessageFactory, wraps it in a
 * CommandPacket with a numeric command id, and hands it to the shared DeviceCommander. Scan start
 * and stop share one id, and connect and disconnect share another, so the receiver tells them
 * apart by the option field inside the message.
 */
package com.zaldemex.link.ui.earphone.command;

import com.zaldemex.link.node.BleDevice;
import com.zaldemex.link.node.DeviceCommander;
import com.zaldemex.link.node.command.CommandPacket;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarConnectState;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarScanControl;

public class EarPhoneCommands {

    public static void sendConnectQuery() {
        SEAL_BtEarConnectState query = EarPhoneMessageFactory.buildConnectQuery();
        post(new CommandPacket(10018, query));
    }

    public static void sendScanStart() {
        SEAL_BtEarScanControl control = EarPhoneMessageFactory.buildScanStart();
        post(new CommandPacket(10021, control));
    }

    public static void sendScanStop() {
        SEAL_BtEarScanControl control = EarPhoneMessageFactory.buildScanStop();
        post(new CommandPacket(10021, control));
    }

    /**
     * The factory reads the device's address, name and RSSI, so the device must not be null.
     */
    public static void sendConnect(BleDevice device) {
        SEAL_BtEarConnectState connect = EarPhoneMessageFactory.buildConnect(device);
        post(new CommandPacket(10019, connect));
    }

    public static void sendDisconnect() {
        SEAL_BtEarConnectState disconnect = EarPhoneMessageFactory.buildDisconnect();
        post(new CommandPacket(10019, disconnect));
    }

    /**
     * Every earphone command goes out through the device commander's sendPacket.
     */
    private static void post(CommandPacket packet) {
        DeviceCommander.getInstance().sendPacket(packet);
    }
}
