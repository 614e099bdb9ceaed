/*
 * Builds the version 1 protobuf messages for earphone commands: connect-state messages for query,
 * connect and disconnect, and scan-control messages for start and stop. Each call returns a newly
 * built message, and only the connect message carries earphone details.
 */
package com.zaldemex.link.ui.earphone.command;

import com.google.protobuf.ByteString;
import com.zaldemex.library.util.ByteUtils;
import com.zaldemex.link.node.BleDevice;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarConnectState;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarConnectState.SEAL_BTEAR_OPTION;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarInfo;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarInfo.SEAL_BTEARTYPE;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarScanControl;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarScanControl.SEAL_BTEAR_CONTROL;

import java.io.UnsupportedEncodingException;

public class EarPhoneMessageFactory {

    public static SEAL_BtEarConnectState buildConnectQuery() {
        SEAL_BtEarConnectState.Builder builder = SEAL_BtEarConnectState.newBuilder();
        builder.setVersion(1);
        builder.setOption(SEAL_BTEAR_OPTION.SEAL_BTEAR_QUERY);
        return builder.build();
    }

    public static SEAL_BtEarScanControl buildScanStart() {
        SEAL_BtEarScanControl.Builder builder = SEAL_BtEarScanControl.newBuilder();
        builder.setVersion(1);
        builder.setOption(SEAL_BTEAR_CONTROL.SEAL_BTEAR_SCAN_START);
        return builder.build();
    }

    public static SEAL_BtEarScanControl buildScanStop() {
        SEAL_BtEarScanControl.Builder builder = SEAL_BtEarScanControl.newBuilder();
        builder.setVersion(1);
        builder.setOption(SEAL_BTEAR_CONTROL.SEAL_BTEAR_SCAN_STOP);
        return builder.build();
    }

    public static SEAL_BtEarConnectState buildConnect(BleDevice scanDevice) {
        SEAL_BtEarConnectState.Builder builder = SEAL_BtEarConnectState.newBuilder();
        builder.setVersion(1);
        builder.setOption(SEAL_BTEAR_OPTION.SEAL_BTEAR_CONNECT);
        // The nested earphone info is filled through the parent builder's sub-builder, and
        // setBtEar below sets that same field again from it.
        SEAL_BtEarInfo.Builder connBuilder = builder.getBtEarBuilder();
        byte[] addressBytes = ByteUtils.toBytes(scanDevice.getAddress());
        // When the address conversion yields null, the mac field is left unset and the message is
        // still built.
        if (addressBytes != null) {
            connBuilder.setMac(ByteString.copyFrom(addressBytes));
        }
        // The name is encoded as GB2312 bytes, not UTF-8. If that charset is unavailable, the
        // exception is printed, the name stays unset and the message is still built.
        try {
            connBuilder.setName(ByteString.copyFrom(scanDevice.getDeviceName(), "GB2312"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The RSSI is the device's current value, which the scanner presenter may have replaced
        // with a median; the type is always the normal earphone type.
        connBuilder.setRssi(scanDevice.getRssi());
        connBuilder.setType(SEAL_BTEARTYPE.SEAL_BTEAR_NORMAL);
        builder.setBtEar(connBuilder);
        return builder.build();
    }

    public static SEAL_BtEarConnectState buildDisconnect() {
        SEAL_BtEarConnectState.Builder builder = SEAL_BtEarConnectState.newBuilder();
        builder.setVersion(1).setOption(SEAL_BTEAR_OPTION.SEAL_BTEAR_DISCONNECT);
        return builder.build();
    }
}
