package com.zaldemex.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarConnectState;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarInfo;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarScanControl;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarScanItem;
import com.zaldemex.link.protos.SquirrelProtos.BLECONNECT;
import com.zaldemex.link.protos.SquirrelProtos.CHANNEL_TYPE;
import com.zaldemex.link.protos.SquirrelProtos.CHOPTION;
import com.zaldemex.link.protos.SquirrelProtos.ChannelInfo;
import com.zaldemex.link.protos.SquirrelProtos.ChannelInfoOperate;
import com.zaldemex.link.protos.SquirrelProtos.Connect;
import com.zaldemex.link.protos.SquirrelProtos.DEV_UERR;
import com.zaldemex.link.protos.SquirrelProtos.DevPasswordControl;
import com.zaldemex.link.protos.SquirrelProtos.DeviceDemand;
import com.zaldemex.link.protos.SquirrelProtos.DeviceParamUpdate;
import com.zaldemex.link.protos.SquirrelProtos.ERROR_CODE;
import com.zaldemex.link.protos.SquirrelProtos.LAUNCH_PERMISSION;
import com.zaldemex.link.protos.SquirrelProtos.SQUELCH_LEVEL;
import com.zaldemex.link.protos.SquirrelProtos.SWITCH;
import com.zaldemex.link.protos.SquirrelProtos.UPGRADE_ERROR_CODE;
import com.zaldemex.link.protos.SquirrelProtos.UpGradeFilePack;
import com.zaldemex.link.protos.SquirrelProtos.UpGradeFileResponse;
import com.zaldemex.link.protos.SquirrelProtos.WIDE_NARROW;
import com.zaldemex.link.protos.SquirrelProtos.WPOWER;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the two-way radio that the app sets up over Bluetooth LE (no radio is at hand
 * here). Each Radio advertises service CEE7 under its own address and name, offers the GATT
 * service CEE7 (write 2ACB, notify 2ACA and 2AC9, MTU FEAB) through Robolectric's Bluetooth
 * shadows (see RadioAir), and speaks the frame protocol for real: it joins the app's chunks, checks
 * the CRC-16/MODBUS, decodes the protobuf by command id and answers from its own state (device id,
 * versions, battery, parameters, 48 channel slots, current channel, password, earphones, firmware),
 * in frames cut to the negotiated MTU. Fields are its state; change them to make it refuse the
 * link, run low on power, stay silent, or ask for confirmation on its screen.
 */
public class Radio {

    static final UUID SERVICE = uuid("cee7");
    static final UUID WRITE = uuid("2acb");
    static final UUID NOTIFY = uuid("2aca");
    static final UUID NET_NOTIFY = uuid("2ac9");
    static final UUID MTU = uuid("feab");
    static final UUID CCC = uuid("2902");
    static final Charset GB2312 = Charset.forName("GB2312");

    private static final Map<String, Radio> radios = new LinkedHashMap<>();

    public final String address;
    public int deviceId;
    public int rssi = -60;
    /** The largest MTU it grants. */
    public int mtu = 23;
    /** Advertising and connectable. */
    public boolean on = true;
    /** Answers the link request with REFUSE. */
    public boolean refuse;
    /** Answers no frame at all. */
    public boolean silent;
    /** Answers the link request with WAIT until confirm() is called. */
    public boolean askConfirm;
    /** At or below this battery percent it answers the link request with LOWPOWER. */
    public int lowPower = 5;
    /** Versions, battery (charge) and volume, as 10004 carries them. */
    public final DeviceDemand.Builder state = DeviceDemand.newBuilder().setVersion(1)
            .setVerHW(2).setVerMCU((1 << 24) | (2 << 16) | 3).setVerBLE(0x010100).setVerVREF(1).setVerSND(1)
            .setCharge(80).setVolLevel(5);
    /** Its settings, as 10008 carries them. */
    public final DeviceParamUpdate.Builder params = DeviceParamUpdate.newBuilder().setVersion(1);
    /** Slot index group * 16 + channel; null is an empty slot. */
    public final ChannelInfo[] slots = new ChannelInfo[48];
    /** (group << 8) | channel. */
    public int current;
    public String password = "";
    /** Earphones in its reach, address to name. */
    public final Map<String, String> earphones = new LinkedHashMap<>();
    /** Address of the earphone it is paired with, or null. */
    public String earphone;
    /** The last firmware it took whole; its first four bytes are the version it then reports. */
    public byte[] firmware;
    /** Command ids of the frames it took, in order. */
    public final List<Integer> received = new ArrayList<>();
    /** Chunks or frames it threw away (bad start, length or CRC). */
    public int badFrames;

    private final ByteArrayOutputStream upgrade = new ByteArrayOutputStream();
    private Link link;

    private Radio(String address, String name) {
        this.address = address.toUpperCase(Locale.ROOT);
        deviceId = Integer.parseInt(this.address.replace(":", "").substring(6), 16) | 0x100000;
        params.setDeviceId(deviceId).setMode(ByteString.copyFrom("ZR-1", GB2312)).setDeviceName(ByteString.copyFromUtf8(name))
                .setBtName(ByteString.copyFrom(name, GB2312)).setTransReceTone(SWITCH.ON).setKeyTone(SWITCH.ON)
                .setVoiceStorage(SWITCH.OFF).setVox(SWITCH.OFF).setSq(SQUELCH_LEVEL.HIGH).setScanChannel(SWITCH.OFF)
                .setWPower(WPOWER.P_HIGH).setUserCallId(deviceId & 0xFFFF).setDeviceLanguage(0);
        for (int i = 0; i < 4; i++) {
            slots[i] = ChannelInfo.newBuilder().setNo(i).setType(CHANNEL_TYPE.SIMU_DIRECT)
                    .setName(ByteString.copyFrom("CH" + (i + 1), GB2312)).setRxFreq(409750000 + 12500 * i).setTxFreq(409750000 + 12500 * i)
                    .setSimPerm(LAUNCH_PERMISSION.ALLOW_LAUNCH).setWideNarrow(WIDE_NARROW.NARROW).setTdmaMode(SWITCH.OFF).build();
        }
    }

    /** A radio that is switched on; one already at that address is replaced. */
    public static synchronized Radio add(String address, String name) {
        Radio radio = new Radio(address, name);
        radios.put(radio.address, radio);
        return radio;
    }

    public static synchronized Radio get(String address) {
        return address == null ? null : radios.get(address.toUpperCase(Locale.ROOT));
    }

    public static synchronized List<Radio> all() {
        return new ArrayList<>(radios.values());
    }

    public static synchronized void remove(String address) {
        Radio radio = get(address);
        if (radio != null) {
            radio.off();
            radios.remove(radio.address);
        }
    }

    /** Switches every radio off and takes them all away. */
    public static synchronized void clear() {
        for (Radio radio : all()) {
            remove(radio.address);
        }
    }

    /**
     * Called at each app start: the phone has Bluetooth LE and it is on; the radios keep their
     * state, but links of an earlier start are gone.
     */
    public static synchronized void install() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        for (Radio radio : radios.values()) {
            radio.link = null;
        }
    }

    /**
     * The start command's "radio" lines: "add ADDRESS NAME", "list", or "ADDRESS" then one of on,
     * off, refuse, allow, silent, low, confirm, channel N, battery N, password [PWD], earphone EAR
     * NAME, remove. Returns the answer.
     */
    public static synchronized String command(String[] args) {
        if (args.length >= 3 && args[0].equals("add")) {
            return add(args[1], String.join(" ", Arrays.copyOfRange(args, 2, args.length))).toString();
        }
        if (args.length == 1 && args[0].equals("list")) {
            StringBuilder list = new StringBuilder();
            for (Radio radio : radios.values()) {
                list.append(radio).append('\n');
                list.append(String.format(Locale.ROOT, "  settings call id %d tone %s vox %s power %s squelch %s language %d%n", radio.params.getUserCallId(),
                        radio.params.getTransReceTone(), radio.params.getVox(), radio.params.getWPower(), radio.params.getSq(), radio.params.getDeviceLanguage()));
                for (int i = 0; i < radio.slots.length; i++) {
                    ChannelInfo slot = radio.slots[i];
                    if (slot != null) {
                        list.append(String.format(Locale.ROOT, "  channel 0x%x %s \"%s\" rx %d tx %d%n", (i / 16) << 8 | i % 16,
                                slot.getType(), slot.getName().toString(GB2312), slot.getRxFreq(), slot.getTxFreq()));
                    }
                }
            }
            return list.toString().trim();
        }
        Radio radio = args.length >= 2 ? get(args[0]) : null;
        if (radio == null) {
            return "usage: radio add ADDRESS NAME | radio list | radio ADDRESS on|off|refuse|allow|silent|low|confirm|channel N|battery N|password [PWD]|earphone EAR NAME|remove";
        }
        switch (args[1]) {
            case "on": radio.on(); break;
            case "off": radio.off(); break;
            case "refuse": radio.refuse = true; break;
            case "allow": radio.refuse = false; radio.silent = false; break;
            case "silent": radio.silent = true; break;
            case "low": radio.battery(radio.lowPower); break;
            case "confirm": radio.confirm(); break;
            case "channel": radio.switchChannel(Integer.decode(args[2])); break;
            case "battery": radio.battery(Integer.parseInt(args[2])); break;
            case "password": radio.password = args.length > 2 ? args[2] : ""; break;
            case "earphone": radio.earphones.put(args[2].toUpperCase(Locale.ROOT), String.join(" ", Arrays.copyOfRange(args, 3, args.length))); break;
            case "remove": remove(radio.address); return "removed " + radio.address;
            default: return "unknown: " + args[1];
        }
        return radio.toString();
    }

    @Override
    public String toString() {
        return address + " \"" + name() + "\" id " + deviceId + (on ? " on" : " off") + (refuse ? " refusing" : "")
                + (silent ? " silent" : "") + " mcu " + (state.getVerMCU() >>> 24) + "." + (state.getVerMCU() >> 16 & 0xFF) + "." + (state.getVerMCU() & 0xFFFF)
                + " battery " + charge() + "% channel 0x" + Integer.toHexString(current)
                + (linked() ? " linked" : connected() ? " connected" : "") + (earphone != null ? " earphone " + earphone : "")
                + " took " + received.subList(Math.max(0, received.size() - 6), received.size());
    }

    public String name() {
        return params.getDeviceName().toStringUtf8();
    }

    public int charge() {
        return state.getCharge();
    }

    /** The channel in slot no ((group << 8) | channel), or null when empty or out of range. */
    public ChannelInfo slot(int no) {
        int index = index(no);
        return index < 0 ? null : slots[index];
    }

    /** GATT link up. */
    public synchronized boolean connected() {
        return link != null && link.up();
    }

    /** Link request accepted. */
    public synchronized boolean linked() {
        return connected() && link.linked;
    }

    // ------------------------------------------------------------------ what the user does on it

    /** Switches it on: it advertises again and a pending connection goes through. */
    public void on() {
        on = true;
        if (link != null && !link.up()) {
            link.open();
        }
    }

    /** Switches it off; a link drops. */
    public void off() {
        on = false;
        if (connected()) {
            shadow(link.gatt).notifyDisconnection(address);
        }
    }

    /** Confirms a waiting link request on its screen. */
    public void confirm() {
        if (connected() && link.waiting) {
            link.waiting = false;
            link.linked = true;
            send(10002, Connect.newBuilder().setVersion(1).setConn(BLECONNECT.ALLOW).setDeviceId(deviceId).build());
        }
    }

    /** Turns the channel knob; the app hears of it through a pushed 10010. */
    public void switchChannel(int no) {
        current = no;
        push(10010, ChannelInfoOperate.newBuilder().setVersion(1).setOption(CHOPTION.ST_UPDATE)
                .setResult(ERROR_CODE.OK).setChInfo(channelOrNo(no)).build());
    }

    /** The battery reads percent; pushed as 10005. */
    public void battery(int percent) {
        state.setCharge(percent);
        push(10005, state.clone().setResult(ERROR_CODE.OK).build());
    }

    /** VOX switched on the radio; pushed as 10007. */
    public void vox(boolean vox) {
        params.setVox(vox ? SWITCH.ON : SWITCH.OFF);
        push(10007, DeviceParamUpdate.newBuilder().setVersion(1).setVox(params.getVox()).build());
    }

    /** A hands-free signal (BT_PUBLIC_MSG value) on the net-notify characteristic. */
    public void signal(int code) {
        if (linked()) {
            link.notify(NET_NOTIFY, new byte[]{(byte) (code >> 24), (byte) (code >> 16), (byte) (code >> 8), (byte) code});
        }
    }

    private void push(int cmd, Message message) {
        if (linked()) {
            send(cmd, message);
        }
    }

    // ------------------------------------------------------------------ the phone's side

    /** The advertisement a scan sees: flags, the 16-bit service CEE7 and the name. */
    ScanResult advert(BluetoothDevice device) {
        byte[] name = name().getBytes(Charset.forName("UTF-8"));
        byte[] record = new byte[9 + name.length];
        byte[] head = {2, 0x01, 0x06, 3, 0x03, (byte) 0xE7, (byte) 0xCE, (byte) (name.length + 1), 0x09};
        System.arraycopy(head, 0, record, 0, head.length);
        System.arraycopy(name, 0, record, head.length, name.length);
        return new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, SystemClock.elapsedRealtimeNanos());
    }

    /** The phone opened a GATT client to this radio; a newer one replaces the older. */
    synchronized void attach(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadow(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        for (UUID uuid : new UUID[]{NOTIFY, NET_NOTIFY}) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            characteristic.addDescriptor(new BluetoothGattDescriptor(CCC,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
            shadow.allowCharacteristicNotification(characteristic);
        }
        service.addCharacteristic(new BluetoothGattCharacteristic(MTU, BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ));
        shadow.addDiscoverableService(service);
        link = new Link(shadow.getGattCallback(), gatt, service);
        shadow.setGattCallback(link);
        if (on) {
            link.open();
        }
    }

    private static ShadowBluetoothGatt shadow(BluetoothGatt gatt) {
        return Shadow.extract(gatt);
    }

    // ------------------------------------------------------------------ the protocol

    private void take(Link from, byte[] chunk) {
        if (from != link || !from.up()) {
            return;
        }
        if (from.frame.size() == 0) {
            if (chunk.length < 8 || chunk[0] != (byte) 0xFE || chunk[1] != 1) {
                badFrames++;
                return;
            }
            from.length = u16(chunk, 2);
        }
        from.frame.write(chunk, 0, chunk.length);
        if (from.frame.size() < from.length) {
            return;
        }
        byte[] frame = from.frame.toByteArray();
        from.frame.reset();
        int n = frame.length;
        if (n != from.length || n < 10 || !Arrays.equals(crc(frame, n - 2), Arrays.copyOfRange(frame, n - 2, n))) {
            badFrames++;
            return;
        }
        int cmd = u16(frame, 4);
        received.add(cmd);
        if (silent) {
            return;
        }
        try {
            answer(from, cmd, Arrays.copyOfRange(frame, 8, n - 2));
        } catch (InvalidProtocolBufferException e) {
            badFrames++;
        }
    }

    private void answer(Link from, int cmd, byte[] payload) throws InvalidProtocolBufferException {
        if (cmd == 10001) {
            Connect.parseFrom(payload);
            BLECONNECT conn = refuse ? BLECONNECT.REFUSE : charge() <= lowPower ? BLECONNECT.LOWPOWER
                    : askConfirm ? BLECONNECT.WAIT : BLECONNECT.ALLOW;
            from.linked = conn == BLECONNECT.ALLOW;
            from.waiting = conn == BLECONNECT.WAIT;
            send(10002, Connect.newBuilder().setVersion(1).setConn(conn).setDeviceId(deviceId).build());
            return;
        }
        if (!from.linked) {
            return;
        }
        switch (cmd) {
            case 10003:
                DeviceDemand.parseFrom(payload);
                send(10004, state.clone().setResult(ERROR_CODE.OK).build());
                break;
            case 10006:
                DeviceParamUpdate.parseFrom(payload);
                send(10008, params.clone().setResult(DEV_UERR.PARAM_QUERY_OK).build());
                break;
            case 10007:
                DeviceParamUpdate update = DeviceParamUpdate.parseFrom(payload);
                params.mergeFrom(update).clearParamInfo().setDeviceId(deviceId);
                send(10008, params.clone().setResult(DEV_UERR.PARAM_UPDATE_OK).build());
                break;
            case 10009:
                channelQuery(ChannelInfoOperate.parseFrom(payload));
                break;
            case 10010:
                channelOperate(ChannelInfoOperate.parseFrom(payload));
                break;
            case 10013:
                upgrade(UpGradeFilePack.parseFrom(payload));
                break;
            case 10018:
            case 10019:
                earphone(SEAL_BtEarConnectState.parseFrom(payload));
                break;
            case 10021:
                earphoneScan(SEAL_BtEarScanControl.parseFrom(payload));
                break;
            case 10025:
                password(DevPasswordControl.parseFrom(payload));
                break;
            default:
                break;
        }
    }

    private void channelQuery(ChannelInfoOperate request) {
        int no = request.getOption() == CHOPTION.ST_QUERY ? current : request.getChInfo().getNo();
        ERROR_CODE result = index(no) < 0 ? ERROR_CODE.ERROR : slot(no) == null ? ERROR_CODE.EMPTY : ERROR_CODE.OK;
        send(10011, operate(request.getOption(), result).setChInfo(channelOrNo(no)).build());
    }

    private void channelOperate(ChannelInfoOperate request) {
        CHOPTION option = request.getOption();
        int no = request.getChInfo().getNo();
        int index = index(no);
        if (index < 0) {
            send(10011, operate(option, ERROR_CODE.ERROR).build());
            return;
        }
        switch (option) {
            case ST_UPDATE:
                // Like its knob, it also turns to an empty channel (a query of it answers EMPTY).
                send(10011, operate(option, ERROR_CODE.OK).build());
                switchChannel(no);
                break;
            case CH_INSERT:
                if (slots[index] != null) {
                    send(10011, operate(option, ERROR_CODE.FORBIDE).build());
                    break;
                }
                slots[index] = request.getChInfo();
                send(10011, operate(option, ERROR_CODE.OK).setChInfo(slots[index]).build());
                break;
            case CH_MODIFY:
                slots[index] = request.getChInfo();
                send(10011, operate(option, ERROR_CODE.OK).build());
                break;
            case CH_DELETE:
                // The channel in use cannot be deleted.
                if (no == current) {
                    send(10011, operate(option, ERROR_CODE.FORBIDE).build());
                } else {
                    slots[index] = null;
                    send(10011, operate(option, ERROR_CODE.OK).build());
                }
                break;
            default:
                send(10011, operate(option, ERROR_CODE.ERROR).build());
                break;
        }
    }

    private static ChannelInfoOperate.Builder operate(CHOPTION option, ERROR_CODE result) {
        return ChannelInfoOperate.newBuilder().setVersion(1).setOption(option).setResult(result);
    }

    private ChannelInfo channelOrNo(int no) {
        ChannelInfo slot = slot(no);
        return slot != null ? slot : ChannelInfo.newBuilder().setNo(no).build();
    }

    private static int index(int no) {
        int group = no >> 8;
        int channel = no & 0xFF;
        return group >= 0 && group < 3 && channel < 16 ? group * 16 + channel : -1;
    }

    private void password(DevPasswordControl request) {
        DevPasswordControl.Builder reply = DevPasswordControl.newBuilder().setVersion(1).setOption(request.getOption())
                .setResult(DevPasswordControl.DEV_PASSWORD_CONTROL_RESULT.DEV_PASSWORD_CONTROL_OK);
        switch (request.getOption()) {
            case DEV_PASSWORD_SET:
                password = request.getDevPassword().toStringUtf8();
                break;
            case DEV_PASSWORD_CLEAR:
                password = "";
                break;
            default:
                reply.setDevPassword(ByteString.copyFromUtf8(password));
                break;
        }
        send(10026, reply.build());
    }

    private void earphone(SEAL_BtEarConnectState request) {
        SEAL_BtEarConnectState.Builder reply = SEAL_BtEarConnectState.newBuilder().setVersion(1).setOption(request.getOption());
        switch (request.getOption()) {
            case SEAL_BTEAR_CONNECT:
                String mac = mac(request.getBtEar().getMac());
                if (earphones.containsKey(mac)) {
                    earphone = mac;
                    reply.setResult(SEAL_BtEarConnectState.SEAL_BTEAR_CONN_RESULT.SEAL_BTEAR_CONN_OK).setBtEar(earInfo(mac));
                } else {
                    reply.setResult(SEAL_BtEarConnectState.SEAL_BTEAR_CONN_RESULT.SEAL_BTEAR_CONN_TIMEOUT);
                }
                break;
            case SEAL_BTEAR_DISCONNECT:
                reply.setResult(earphone != null ? SEAL_BtEarConnectState.SEAL_BTEAR_CONN_RESULT.SEAL_BTEAR_CONN_OK
                        : SEAL_BtEarConnectState.SEAL_BTEAR_CONN_RESULT.SEAL_BTEAR_CONN_ERROR);
                earphone = null;
                break;
            default:
                if (earphone != null) {
                    reply.setResult(SEAL_BtEarConnectState.SEAL_BTEAR_CONN_RESULT.SEAL_BTEAR_CONN_OK).setBtEar(earInfo(earphone));
                } else {
                    reply.setResult(SEAL_BtEarConnectState.SEAL_BTEAR_CONN_RESULT.SEAL_BTEAR_CONN_ERROR);
                }
                break;
        }
        send(10020, reply.build());
    }

    private void earphoneScan(SEAL_BtEarScanControl request) {
        send(10022, SEAL_BtEarScanControl.newBuilder().setVersion(1).setOption(request.getOption())
                .setResult(SEAL_BtEarScanControl.SEAL_BTEAR_SCAN_RESULT.SEAL_BTEAR_SCAN_OK).build());
        if (request.getOption() == SEAL_BtEarScanControl.SEAL_BTEAR_CONTROL.SEAL_BTEAR_SCAN_START) {
            for (String mac : earphones.keySet()) {
                send(10023, SEAL_BtEarScanItem.newBuilder().setVersion(1).setBtEar(earInfo(mac)).build());
            }
        }
    }

    private SEAL_BtEarInfo earInfo(String mac) {
        byte[] bytes = new byte[6];
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return SEAL_BtEarInfo.newBuilder().setMac(ByteString.copyFrom(bytes)).setName(ByteString.copyFrom(earphones.get(mac), GB2312))
                .setRssi(-50).setType(SEAL_BtEarInfo.SEAL_BTEARTYPE.SEAL_BTEAR_NORMAL).build();
    }

    private static String mac(ByteString bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes.toByteArray()) {
            builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /** Takes the firmware block at the offset it expects; the file counts once all of it is in. */
    private void upgrade(UpGradeFilePack pack) {
        if (pack.getOffset() == 0) {
            upgrade.reset();
        }
        boolean ok = pack.getOffset() == upgrade.size();
        if (ok) {
            upgrade.write(pack.getData().toByteArray(), 0, pack.getData().size());
        }
        send(10014, UpGradeFileResponse.newBuilder().setVersion(1)
                .setResult(ok ? UPGRADE_ERROR_CODE.UP_RESULT_OK : UPGRADE_ERROR_CODE.UP_RESULT_ERROR).setOffset(upgrade.size()).build());
        if (ok && upgrade.size() >= pack.getFileSize()) {
            firmware = upgrade.toByteArray();
            // Like the radio's boot loader, it runs the image as the version in its first four
            // bytes (big-endian, as verMCU packs it).
            state.setVerMCU(firmware.length >= 4 ? ByteBuffer.wrap(firmware).getInt() : state.getVerMCU());
            upgrade.reset();
        }
    }

    /** Frames the message (header, payload, CRC) and notifies it in chunks of MTU - 3 bytes. */
    private void send(int cmd, Message message) {
        byte[] payload = message.toByteArray();
        int n = payload.length + 10;
        byte[] frame = new byte[n];
        frame[0] = (byte) 0xFE;
        frame[1] = 1;
        put16(frame, 2, n);
        put16(frame, 4, cmd);
        put16(frame, 6, link.seq);
        link.seq = (link.seq + 1) % 65535;
        System.arraycopy(payload, 0, frame, 8, payload.length);
        System.arraycopy(crc(frame, n - 2), 0, frame, n - 2, 2);
        int size = link.mtu - 3;
        for (int from = 0; from < n; from += size) {
            link.notify(NOTIFY, Arrays.copyOfRange(frame, from, Math.min(n, from + size)));
        }
    }

    /** CRC-16/MODBUS, low byte first. */
    static byte[] crc(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return new byte[]{(byte) crc, (byte) (crc >> 8)};
    }

    private static int u16(byte[] data, int at) {
        return ((data[at] & 0xFF) << 8) | (data[at + 1] & 0xFF);
    }

    private static void put16(byte[] data, int at, int value) {
        data[at] = (byte) (value >> 8);
        data[at + 1] = (byte) value;
    }

    private static UUID uuid(String short16) {
        return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805f9b34fb");
    }

    /**
     * One GATT connection from the phone, seen from the radio: it sits between Robolectric's
     * BluetoothGatt shadow and the app's callback, so the radio takes what the app writes and
     * knows which notifications the app enabled and which MTU was agreed.
     */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGattCallback app;
        final BluetoothGatt gatt;
        final BluetoothGattService service;
        final Set<UUID> enabled = new HashSet<>();
        final ByteArrayOutputStream frame = new ByteArrayOutputStream();
        int length;
        int mtu = 23;
        int seq;
        boolean linked;
        boolean waiting;

        Link(BluetoothGattCallback app, BluetoothGatt gatt, BluetoothGattService service) {
            this.app = app;
            this.gatt = gatt;
            this.service = service;
        }

        boolean up() {
            return shadow(gatt).isConnected() && !shadow(gatt).isClosed();
        }

        /** The radio answers the connection a moment later. */
        void open() {
            later(() -> {
                if (link == this && on && !shadow(gatt).isClosed() && !up()) {
                    shadow(gatt).notifyConnection(address);
                }
            }, 50);
        }

        /**
         * Each chunk reaches the app's onCharacteristicChanged as its own main-looper task 10 ms
         * later. It is delivered only while this link is current and up and the app has enabled
         * that characteristic through its CCC descriptor; otherwise it is dropped without notice.
         * On Android a real GATT client gets this callback on a binder thread, unless connectGatt
         * was given a Handler.
         */
        void notify(UUID uuid, byte[] value) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            later(() -> {
                if (link == this && up() && enabled.contains(uuid)) {
                    app.onCharacteristicChanged(gatt, characteristic, value);
                }
            }, 10);
        }

        private void later(Runnable runnable, long delay) {
            new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CCC.equals(descriptor.getUuid())) {
                if (Arrays.equals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, descriptor.getValue())) {
                    enabled.remove(descriptor.getCharacteristic().getUuid());
                } else {
                    enabled.add(descriptor.getCharacteristic().getUuid());
                }
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int requested, int status) {
            mtu = Math.max(23, Math.min(requested, Radio.this.mtu));
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (WRITE.equals(characteristic.getUuid())) {
                take(this, characteristic.getValue().clone());
            }
            app.onCharacteristicWrite(g, characteristic, status);
        }
    }
}
