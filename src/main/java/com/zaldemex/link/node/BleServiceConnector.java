/*
 * Lets a screen bind to BleCentralService and react through two abstract callbacks when it becomes
 * available or goes away. connect starts the bind, and getBleService returns null until
 * onBleServiceConnected has run and again after any disconnect.
 */
package com.zaldemex.link.node;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds BleCentralService for a screen. disconnect unbinds and reports onBleServiceDisconnected
 * as well, since Android calls onServiceDisconnected only when the service dies.
 */
public abstract class BleServiceConnector {

    private BleCentralService bleService;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only because the service runs in this process and returns its
            // LocalBinder.
            bleService = ((BleCentralService.LocalBinder) service).getService();
            onBleServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The callback runs before the reference is cleared, so it can still reach the
            // service.
            onBleServiceDisconnected();
            bleService = null;
        }
    };

    public abstract void onBleServiceConnected();

    public abstract void onBleServiceDisconnected();

    public BleCentralService getBleService() {
        return bleService;
    }

    public void connect(Context context) {
        // Records whether the bind succeeded, so that disconnect unbinds only a real binding.
        bound = context.bindService(new Intent(context, BleCentralService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void disconnect(Context context) {
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        // Runs even when nothing was bound.
        onBleServiceDisconnected();
        bleService = null;
    }
}
