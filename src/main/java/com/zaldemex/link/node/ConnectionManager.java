/*
 * Runs connection jobs for nodes on a worker pool and fans link events out to registered
 * NodeListener objects. connect builds the pool on first use or after shutdown, submits one job,
 * keeps its Future for cancel and registers the job's task as a listener. Each notify method hands
 * its loop over listeners to DensityUtil.runOnMain. The on-callbacks map link events onto those
 * methods, reusing onProgress to carry state codes.
 */
package com.zaldemex.link.node;

import android.support.annotation.NonNull;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.link.entity.ConnectConfig;
import com.zaldemex.link.node.protocol.ReliableSender;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/* Manages data communication with nodes */
public class ConnectionManager {

    private static final String TAG = ConnectionManager.class.getSimpleName();
    /**
     * Plain ArrayList, also read directly by PacketParser.dispatch.
     */
    public final List<NodeListener> listeners = new ArrayList<>();
    private volatile boolean started = false;
    private ExecutorService executor;
    private Future<?> pendingTask;
    private int chunkSize;

    public void connect(final ReliableSender sender, ConnectConfig conf) {
        if (executor == null || executor.isShutdown()) {
            // Every pool thread is a TxThread, so cancelling a running job reaches
            // TxThread.interrupt and sets its flag.
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new TxThread(r);
                }
            });
        }

        chunkSize = sender.getChunkSize();

        ConnectTask connectTask = new ConnectTask(sender, conf);

        ConnectJob connectJob = new ConnectJob(conf.getDid(), connectTask);
        // Only the latest job is kept; a job submitted earlier can no longer be cancelled here.
        pendingTask = executor.submit(connectJob);
        addListener(connectTask);
    }

    public void cancel() {
        if (pendingTask != null && !pendingTask.isDone()) {
            // Passing true interrupts the worker thread if the job is running; a job not yet
            // started never runs.
            pendingTask.cancel(true);
        }
    }

    public void notifyProgress(final String messageId, final int progress) {
        DensityUtil.runOnMain(() -> {
            for (NodeListener it : listeners) {
                it.onProgress(messageId, progress);
            }
        });
    }

    public void notifyError(final String messageId) {
        DensityUtil.runOnMain(() -> {
            for (NodeListener it : listeners) {
                it.onError(messageId);
            }
        });
    }

    public void notifyRequest(final PendingRequest request) {
        DensityUtil.runOnMain(() -> {
            for (NodeListener it : listeners) {
                it.onRequest(request);
            }
        });
    }

    public void notifyStatus(final String status) {
        DensityUtil.runOnMain(() -> {
            for (NodeListener it : listeners) {
                it.onStatus(status);
            }
        });
    }

    public void addListener(NodeListener listener) {
        listeners.add(listener);
    }

    /**
     * The radio accepted the link: its job hands the request channel on and reports state 16.
     */
    public void onConnected(ReliableSender sender, ConnectConfig conf) {
        connect(sender, conf);
    }

    /**
     * reason is a ConnectionFailedReason code, reported as the link's state.
     */
    public void onConnectFailed(String mac, int reason) {
        // The failure code travels as the percent argument, with the MAC as the message id, e.g.
        // DENIED arrives as onProgress(mac, 1).
        notifyProgress(mac, reason);
    }

    /**
     * The radio waits for the user to confirm the link on its screen (state 48).
     */
    public void onWaitingConfirm(String mac) {
        notifyProgress(mac, 48);
    }

    public void onDisconnected(String mac) {
        notifyStatus(mac);
    }
}
