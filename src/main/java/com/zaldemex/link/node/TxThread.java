/*
 * Pool thread for connection jobs that records interruption in its own flag, which stays set until
 * resetInterrupt even after the thread's interrupted status is cleared.
 */
package com.zaldemex.link.node;

import com.zaldemex.library.util.Logger;

public class TxThread extends Thread {
    private static final String TAG = TxThread.class.getSimpleName();
    private volatile boolean interruptFlag;

    public TxThread(final Runnable target) {
        super(target);
    }

    public final boolean isTxInterrupted() {
        return interruptFlag;
    }

    public final void resetInterrupt() {
        interruptFlag = false;
    }

    @Override
    public void interrupt() {
        Logger.debug(TAG, "-------interruptTx---------");
        interruptFlag = true;
        super.interrupt();
    }
}
