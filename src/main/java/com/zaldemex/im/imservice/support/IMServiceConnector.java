/*
 * Wraps one ServiceConnection. connect binds with auto-create; the system then calls back with the
 * binder, which is unwrapped into the IMService before the subclass's onIMServiceConnected runs.
 * disconnect unbinds and forgets the service. getIMService is null before the connection, after
 * disconnect, and after the system reports the service lost.
 */
package com.zaldemex.im.imservice.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaldemex.im.imservice.service.IMService;
import com.zaldemex.library.util.Logger;

/**
 * Binds IMService for a screen or the app; subclasses hear when it is connected and lost.
 */
public abstract class IMServiceConnector {

    protected final Logger logger = Logger.getLogger(IMServiceConnector.class);

    private IMService imService;
    /**
     * Records whether bindService succeeded, so disconnect unbinds only a binding that was
     * actually made.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of another type leaves imService unset, yet the subclass is still told it
            // connected, so getIMService can be null inside onIMServiceConnected.
            if (service instanceof IMService.IMServiceBinder) {
                imService = ((IMService.IMServiceBinder) service).getService();
            }
            onIMServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the service's process dies; the binding itself stays, so
            // bound is kept true and onServiceConnected can fire again.
            imService = null;
            IMServiceConnector.this.onServiceDisconnected();
        }
    };

    public abstract void onIMServiceConnected();

    public abstract void onServiceDisconnected();

    public IMService getIMService() {
        return imService;
    }

    public boolean connect(Context context) {
        // False means the service could not be found or bound, and then disconnect does nothing.
        bound = context.bindService(new Intent(context, IMService.class), connection, Context.BIND_AUTO_CREATE);
        return bound;
    }

    public void disconnect(Context context) {
        // Prevents a second unbind, which Android rejects with an IllegalArgumentException for an
        // unregistered connection.
        if (bound) {
            bound = false;
            imService = null;
            context.unbindService(connection);
        }
    }
}
