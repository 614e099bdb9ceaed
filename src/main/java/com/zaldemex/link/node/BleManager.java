/*
 * Keeps a process-wide record of whether a radio link is up and which address it uses, and passes
 * link events on to registered NodeStateListeners. ConnectJob calls setConnected before the
 * connected event arrives; onProgress and onStatus then update the flag and notify every listener.
 * Packet, notify, error and request callbacks are accepted and ignored.
 */
package com.zaldemex.link.node;

import android.bluetooth.BluetoothProfile;

import com.zaldemex.library.util.BluetoothUtils;
import com.zaldemex.link.node.command.CommandPacket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns ConnectionManager's events into NodeStateListener calls and knows whether a radio is
 * connected. Link states come through onProgress: 16 connected, 48 waiting for the user to confirm
 * on the radio, and the ConnectionFailedReason codes for a failed connect; onStatus reports a
 * lost link. A TIMEOUT or other failure goes to onFailed, DENIED to onDenied, LOWPOWER to
 * onLowPower and the confirmation wait to onConnecting.
 */
public class BleManager implements NodeListener {

    private static BleManager instance;

    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified without
     * disturbing the loop.
     */
    private final List<NodeStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * volatile because events and isConnected callers may run on different threads.
     */
    private volatile boolean connected;
    private volatile String mac;

    /**
     * Synchronized, so two threads calling it first cannot create two instances.
     */
    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    /**
     * True from the radio's acceptance until the link is lost, and only while the system still
     * reports the GATT link up, so a link the app closed itself counts as down.
     */
    public boolean isConnected() {
        return connected && BluetoothProfile.STATE_CONNECTED == BluetoothUtils.getConnectionState(mac);
    }

    /**
     * The link of mac was accepted; its listeners hear of it through onProgress.
     */
    void setConnected(String mac) {
        this.mac = mac;
        connected = true;
    }

    public void addListener(NodeStateListener listener) {
        // Adding the same listener twice is ignored, so it is never notified twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NodeStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onProgress(String mac, int state) {
        // Case labels must be distinct constants, so the ConnectionFailedReason values cannot
        // equal 16 or 48.
        switch (state) {
            case 16:
                // Stored before notifying, so listeners already find the flag set.
                this.mac = mac;
                connected = true;
                for (NodeStateListener listener : listeners) {
                    listener.onConnected(mac);
                }
                break;
            // The confirmation wait leaves the connected flag unchanged.
            case 48:
                for (NodeStateListener listener : listeners) {
                    listener.onConnecting(mac);
                }
                break;
            case ConnectionFailedReason.DENIED:
                connected = false;
                for (NodeStateListener listener : listeners) {
                    listener.onDenied(mac);
                }
                break;
            case ConnectionFailedReason.LOWPOWER:
                connected = false;
                for (NodeStateListener listener : listeners) {
                    listener.onLowPower(mac);
                }
                break;
            // Any state not listed above counts as a failure.
            default:
                connected = false;
                for (NodeStateListener listener : listeners) {
                    listener.onFailed(mac);
                }
                break;
        }
    }

    @Override
    public void onStatus(String mac) {
        // Cleared before notifying, so a listener that checks isConnected sees the link as down.
        connected = false;
        for (NodeStateListener listener : listeners) {
            listener.onDisconnected(mac);
        }
    }

    @Override
    public void onPacket(String messageId, CommandPacket packet) {
    }

    @Override
    public void onNotify(String messageId, CommandPacket packet) {
    }

    @Override
    public void onError(String messageId) {
    }

    @Override
    public void onRequest(PendingRequest request) {
    }
}
