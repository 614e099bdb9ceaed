/*
 * Keeps a registry of headsets by upper-cased address and answers for them through three
 * Robolectric shadows. Adapter announces each headset that is on during an inquiry. Device reports
 * a headset's name and class, pairs it and opens its serial port. Hfp connects a paired headset
 * through the single hands-free proxy that getProfileProxy shares. Timed steps are posted on the
 * main looper, so they happen only as that looper runs, while each serial port is read by its own
 * daemon thread.
 */
package com.zaldemex.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothHeadset;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Stand-in for the Bluetooth earphones and headsets near the phone (classic Bluetooth audio
 * devices; none is at hand here), as Robolectric shadows named in robolectric.properties. A
 * headset that is on (in pairing mode) answers the phone's inquiry with its name and audio class,
 * pairs when the phone asks (bond state broadcasts), takes the phone's hands-free profile
 * connection once paired, and accepts an RFCOMM serial link, printing each line it receives there.
 * Whether a radio reaches an earphone is the radio's own business (Radio.earphones).
 */
public class Headset {

    /** Audio/video major class, wearable headset, with the audio and rendering services. */
    static final int CLASS = 0x240404;
    /** How long an inquiry runs when nobody cancels it. */
    static final long INQUIRY_MS = 12000;

    private static final Map<String, Headset> headsets = new LinkedHashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Runnable inquiryEnd = () -> BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
    private static BluetoothHeadset hfp;

    public final String address;
    public final String name;
    /** In pairing mode: answers inquiries, pairing and links. */
    public boolean on = true;
    public int rssi = -55;
    /** Paired with the phone. */
    public boolean bonded;
    /** The lines it took over RFCOMM, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    private Headset(String address, String name) {
        this.address = address.toUpperCase(Locale.ROOT);
        this.name = name;
    }

    /** A headset in pairing mode; one already at that address is replaced. */
    public static synchronized Headset add(String address, String name) {
        Headset headset = new Headset(address, name);
        headsets.put(headset.address, headset);
        return headset;
    }

    public static synchronized Headset get(String address) {
        return address == null ? null : headsets.get(address.toUpperCase(Locale.ROOT));
    }

    public static synchronized void clear() {
        headsets.clear();
    }

    /** Called at each app start: the phone's hands-free profile starts with no headset on it. */
    public static synchronized void install() {
        hfp = null;
    }

    /** The start command's "headset" lines: "add ADDRESS NAME", "list", or "ADDRESS on|off|remove". */
    public static synchronized String command(String[] args) {
        if (args.length >= 3 && args[0].equals("add")) {
            return add(args[1], String.join(" ", Arrays.copyOfRange(args, 2, args.length))).toString();
        }
        if (args.length == 1 && args[0].equals("list")) {
            StringBuilder list = new StringBuilder();
            for (Headset headset : headsets.values()) {
                list.append(headset).append('\n');
            }
            return list.toString().trim();
        }
        Headset headset = args.length == 2 ? get(args[0]) : null;
        if (headset == null) {
            return "usage: headset add ADDRESS NAME | headset list | headset ADDRESS on|off|remove";
        }
        switch (args[1]) {
            case "on": headset.on = true; break;
            case "off": headset.on = false; break;
            case "remove": headsets.remove(headset.address); return "removed " + headset.address;
            default: return "unknown: " + args[1];
        }
        return headset.toString();
    }

    @Override
    public String toString() {
        return address + " \"" + name + "\"" + (on ? " on" : " off") + (bonded ? " paired" : "")
                + (hfp != null && hfp.getConnectionState(device()) == BluetoothProfile.STATE_CONNECTED ? " hands-free" : "")
                + " received " + received;
    }

    private BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /** Pairing takes a moment; a headset out of pairing mode lets it fail. */
    private void pair(BluetoothDevice device, Device shadow) {
        shadow.setBondState(BluetoothDevice.BOND_BONDING);
        broadcast(bondState(device, BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_NONE));
        main.postDelayed(() -> {
            bonded = on;
            shadow.setBondState(on ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
            bondedDevices(device, on);
            broadcast(bondState(device, device.getBondState(), BluetoothDevice.BOND_BONDING));
        }, 500);
    }

    private static Intent bondState(BluetoothDevice device, int state, int previous) {
        return new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state).putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous);
    }

    private static void bondedDevices(BluetoothDevice device, boolean bonded) {
        ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        Set<BluetoothDevice> devices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        devices = devices == null ? new HashSet<>() : new HashSet<>(devices);
        if (bonded) {
            devices.add(device);
        } else {
            devices.remove(device);
        }
        adapter.setBondedDevices(devices);
    }

    /** Its RFCOMM end: reads what the phone writes, one line per carriage return. */
    private BluetoothSocket serialPort() throws IOException {
        // When the headset is off or unpaired, the socket comes back already closed and connect
        // fails with the set exception at once, with none of the wait that a connect to an
        // unreachable device has on a phone.
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowBluetoothSocket port = Shadow.extract(socket);
        if (!on || !bonded) {
            // a closed socket's connect throws this
            port.setConnectException(new IOException(name + " does not answer"));
            socket.close();
            return socket;
        }
        InputStream in = port.getOutputStreamSink();
        Thread reader = new Thread(() -> {
            StringBuilder line = new StringBuilder();
            try {
                for (int b; (b = in.read()) != -1; ) {
                    if (b == '\r' || b == '\n') {
                        if (line.length() > 0) {
                            received.add(line.toString());
                            System.out.println("[Headset] " + name + " received: " + line);
                            line.setLength(0);
                        }
                    } else {
                        line.append((char) b);
                    }
                }
            } catch (IOException e) {
                // the phone closed the link
            }
        }, "headset " + address);
        reader.setDaemon(true);
        reader.start();
        return socket;
    }

    /** A device at a headset's address carries its name and class, pairs, and opens its serial port. */
    @Implements(BluetoothDevice.class)
    public static class Device extends RadioAir.Device {
        @RealObject
        private BluetoothDevice device;

        @Implementation
        @Override
        protected String getName() {
            Headset headset = get(device.getAddress());
            return headset != null ? headset.name : super.getName();
        }

        @Implementation
        @Override
        public BluetoothClass getBluetoothClass() {
            return get(device.getAddress()) != null ? new BluetoothClass(CLASS) : super.getBluetoothClass();
        }

        @Implementation
        @Override
        protected boolean createBond() {
            Headset headset = get(device.getAddress());
            if (headset == null) {
                return super.createBond();
            }
            headset.pair(device, this);
            return true;
        }

        @Implementation
        @Override
        protected boolean removeBond() {
            Headset headset = get(device.getAddress());
            if (headset == null) {
                return super.removeBond();
            }
            headset.bonded = false;
            setBondState(BluetoothDevice.BOND_NONE);
            bondedDevices(device, false);
            broadcast(bondState(device, BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDED));
            return true;
        }

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            Headset headset = get(device.getAddress());
            return headset != null ? headset.serialPort() : super.createRfcommSocketToServiceRecord(uuid);
        }

        /** The hidden channel form leads to the same port. */
        @Implementation
        protected BluetoothSocket createRfcommSocket(int channel) throws IOException {
            Headset headset = get(device.getAddress());
            if (headset == null) {
                throw new IOException("no RFCOMM channel " + channel + " at " + device.getAddress());
            }
            return headset.serialPort();
        }
    }

    /** The phone's inquiry hears each headset that is on; the hands-free profile is always there. */
    @Implements(BluetoothAdapter.class)
    public static class Adapter extends ShadowBluetoothAdapter {
        @Implementation
        @Override
        protected boolean startDiscovery() {
            boolean started = !isDiscovering() && super.startDiscovery();
            if (started) {
                broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
                for (Headset headset : new ArrayList<>(headsets.values())) {
                    main.postDelayed(() -> {
                        if (headset.on && isDiscovering()) {
                            broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, headset.device())
                                    .putExtra(BluetoothDevice.EXTRA_NAME, headset.name).putExtra(BluetoothDevice.EXTRA_RSSI, (short) headset.rssi)
                                    .putExtra(BluetoothDevice.EXTRA_CLASS, new BluetoothClass(CLASS)));
                        }
                    }, 300);
                }
                main.postDelayed(inquiryEnd, INQUIRY_MS);
            }
            return started;
        }

        @Implementation
        @Override
        protected boolean cancelDiscovery() {
            boolean discovering = isDiscovering();
            main.removeCallbacks(inquiryEnd);
            super.cancelDiscovery();
            if (discovering) {
                broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            }
            return true;
        }

        @Implementation
        @Override
        protected boolean getProfileProxy(Context context, BluetoothProfile.ServiceListener listener, int profile) {
            if (profile == BluetoothProfile.HEADSET) {
                synchronized (Headset.class) {
                    if (hfp == null) {
                        hfp = Shadow.newInstanceOf(BluetoothHeadset.class);
                    }
                    setProfileProxy(profile, hfp);
                }
            }
            return super.getProfileProxy(context, listener, profile);
        }
    }

    /** The hands-free profile connects a paired headset that is on, and says so in a broadcast. */
    @Implements(BluetoothHeadset.class)
    public static class Hfp extends ShadowBluetoothHeadset {
        @Implementation
        @Override
        protected boolean connect(BluetoothDevice device) {
            Headset headset = get(device.getAddress());
            if (headset == null || !headset.on || !headset.bonded || !super.connect(device)) {
                return false;
            }
            // Only the final STATE_CONNECTED is broadcast, with DISCONNECTED as the previous
            // state; Android's hands-free profile broadcasts STATE_CONNECTING before it.
            main.postDelayed(() -> broadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
                    .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_DISCONNECTED)), 300);
            return true;
        }
    }
}
