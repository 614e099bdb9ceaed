/*
 * Handler bound to the main looper that passes each message, together with its owner, to onMessage
 * while that owner is still reachable.
 */
package com.zaldemex.link.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its owner weakly and drops messages once the owner is gone.
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> ownerRef;

    public WeakHandler(T owner) {
        // Messages are always handled on the main thread, whatever thread builds this handler.
        super(Looper.getMainLooper());
        ownerRef = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        // The strong local keeps the owner alive for the length of onMessage.
        T owner = ownerRef.get();
        if (owner != null) {
            onMessage(msg, owner);
        }
    }

    public abstract void onMessage(Message msg, T owner);
}
