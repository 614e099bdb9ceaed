/*
 * Creates the single ConnectionManager once and registers the device commander, upgrade manager
 * and BLE manager as its listeners, in that order, which is the order in which they receive every
 * notification. Both methods lock the class; getNode returns null until init has run.
 */
package com.zaldemex.link.node;

import android.content.Context;

import com.zaldemex.library.util.Logger;
import com.zaldemex.link.update.UpgradeManager;

/* Holds the shared connection manager and registers its listeners once */
public class NodeManager {

    private static final String TAG = NodeManager.class.getSimpleName();
    private static ConnectionManager node;
    private static boolean initialized = false;


    public synchronized static ConnectionManager getNode() {
        return node;
    }

    public synchronized static boolean init(Context context) {
        if (initialized) {
            Logger.info(TAG, "Attempted to re-initialize walktalk statics, ignoring");
            // A repeat call keeps the existing manager and listeners and still reports success.
            return true;
        }

        node = new ConnectionManager();
        BleManager bleManager = BleManager.getInstance();
        DeviceCommander deviceCommander = DeviceCommander.getInstance();
        UpgradeManager upgradeManager = UpgradeManager.getInstance();
        node.addListener(deviceCommander);
        node.addListener(upgradeManager);
        node.addListener(bleManager);

        initialized = true;
        return true;
    }


}
