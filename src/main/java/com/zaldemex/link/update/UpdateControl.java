/*
 * Offset-keyed state checks for a transfer, with progress reported per device address.
 */
package com.zaldemex.link.update;

interface UpdateControl {

    int getStatus(int offset);

    void onProgress(String mac, int offset);

    void reset();

    boolean isPending(int offset);

    void setState(int offset);

    boolean isRunning();

    boolean isReady();

    boolean isValid(int offset);

    boolean isStopped();
}
