/*
 * A Runnable executed once for each accepted link, identified by the device id did, that publishes
 * the link to the rest of the app.
 */
package com.zaldemex.link.node;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.Logger;

/**
 * Runs once a link is accepted: marks BleManager connected, hands the link's request channel to the
 * NodeListeners, then reports the link as connected (state 16). Both arrive on the main thread in
 * this order, so every listener holds the channel before anyone hears of the connection, and the
 * first queries that DeviceCommander sends on receiving it find the link up.
 */
public class ConnectJob implements Runnable {

    private static final String TAG = ConnectJob.class.getSimpleName();

    /**
     * Device id, used only in the log line.
     */
    private final String did;
    private final ConnectTask task;

    public ConnectJob(String did, ConnectTask task) {
        this.did = did;
        this.task = task;
    }

    @Override
    public void run() {
        Logger.debug(TAG, "link ready, device id = " + did);
        ConnectionManager node = NodeManager.getNode();
        // Set before the request and progress events, so the connected flag is already true while
        // listeners receive the channel.
        BleManager.getInstance().setConnected(task.getMac());
        node.notifyRequest(task);
        node.notifyProgress(task.getMac(), 16);
        // Once they have heard of it, the finished task leaves the listeners.
        DensityUtil.runOnMain(() -> node.listeners.remove(task));
    }
}
