/*
 * Keeps at most one pending timeout, shared process-wide through static state. schedule drops
 * whatever was pending, posts the task on the caller's looper (or the main looper when the thread
 * has none) and marks it current. cancel removes it, and isRunning reports whether one is current
 * until it fires or is cancelled.
 */
package com.zaldemex.link.node;

import android.os.Handler;
import android.os.Looper;

import com.zaldemex.library.util.Logger;

import java.util.concurrent.TimeoutException;

public class TimeoutTimer {

    private static final String TAG = TimeoutTimer.class.getSimpleName();
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static TimeoutTask current = null;

    public static synchronized void cancel() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        current = null;
    }

    public static synchronized boolean isRunning() {
        return current != null;
    }

    public static synchronized void schedule(TimeoutTask t, long timeout) {
        // Removes from the old handler first, since the handler is replaced below and the old one
        // could no longer be reached.
        handler.removeCallbacksAndMessages(null);

        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }

        handler = new Handler(looper);
        handler.postDelayed(t, timeout);
        current = t;
    }

    public abstract static class TimeoutTask implements Runnable {
        private String label;

        public TimeoutTask(String label) {
            this.label = label;
        }

        public abstract void onTimeout() throws TimeoutException;

        @Override
        public final void run() {
            // The label only names the timer in this log line.
            Logger.error(TAG, String.format("%s: Timer expired!!!", label));
            try {
                onTimeout();
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
            // Cleared even when onTimeout threw, since that exception is caught above; a timer
            // scheduled meanwhile stays current.
            synchronized (TimeoutTimer.class) {
                if (current == this) {
                    current = null;
                }
            }
        }
    }
}
