/*
 * Sends firmware upgrade packets over the current device request and turns the device's replies
 * into results. onRequest stores the request that sendRequest writes through, and any status
 * update clears it. After that, sendRequest logs a disconnect and returns false. Replies arrive
 * separately in onPacket: only command 10014 carrying an UpGradeFileResponse is passed on. It
 * counts as success when the result code is OK, and the device's offset goes with it. The listener
 * must be set before sending, or replies are dropped.
 */
package com.zaldemex.link.update;

import com.zaldemex.library.util.Logger;
import com.zaldemex.link.node.NodeListener;
import com.zaldemex.link.node.PendingRequest;
import com.zaldemex.link.node.command.CommandPacket;
import com.zaldemex.link.protos.SquirrelProtos;

public class UpgradeManager implements NodeListener {

    private static final String TAG = UpgradeManager.class.getSimpleName();

    private PendingRequest connection;

    private static UpgradeManager instance = null;

    private UpdateListener listener;

    public static UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    @Override
    public void onRequest(PendingRequest connection) {
        this.connection = connection;
    }

    @Override
    public void onStatus(String status) {
        // Any status change drops the request, whatever the status text says.
        this.connection = null;
    }

    @Override
    public void onError(String mac) {
    }

    @Override
    public void onPacket(String mac, CommandPacket packet) {
        if (packet.getCmdId() == 10014
                && packet.getMessage() instanceof SquirrelProtos.UpGradeFileResponse) {
            SquirrelProtos.UpGradeFileResponse response = (SquirrelProtos.UpGradeFileResponse) packet.getMessage();
            SquirrelProtos.UPGRADE_ERROR_CODE errorCode = response.getResult();
            if (listener != null) {
                listener.onResult(errorCode == SquirrelProtos.UPGRADE_ERROR_CODE.UP_RESULT_OK, response.getOffset());
            }
        }
    }

    @Override
    public void onProgress(String mac, int progress) {
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNotify(String mac, CommandPacket packet) {
    }

    public boolean sendRequest(CommandPacket packet) {
        if (connection != null) {
            try {
                // Returns true whenever waitForResponse returns without being interrupted; the
                // upgrade result itself comes later through onPacket.
                connection.waitForResponse(3, packet);
                return true;
            } catch (InterruptedException e) {
                Logger.error(TAG, "Got exception while SENDING Data, ", e);
                return false;
            }
        }
        Logger.d(TAG, "Device has disconnected.");
        return false;
    }
}
