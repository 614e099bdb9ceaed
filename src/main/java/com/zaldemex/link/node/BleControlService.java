/*
 * Restores the last saved BLE connection at startup. sendStartupIntent queues an action-tagged
 * intent, onHandleIntent runs it on the IntentService worker thread, and restoreLastConnection
 * picks the newest saved config and starts BleCentralService with it. Intents that are null or
 * carry another action do nothing.
 */
package com.zaldemex.link.node;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.zaldemex.library.base.BaseApp;
import com.zaldemex.library.util.Logger;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.ConnectConfig;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BleControlService extends IntentService {

    /**
     * This action string must match the one onHandleIntent checks, or startup does nothing.
     */
    public static void sendStartupIntent(Context context) {
        Intent intent = new Intent(context, BleControlService.class);
        intent.setAction("com.zaldemex.link.ACTION_STARTUP");
        context.startService(intent);
    }

    public BleControlService() {
        super("BleControlService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (null != intent) {
            String action = intent.getAction();
            Logger.debug("BleControlService", "Received intent with action " + action);
            if ("com.zaldemex.link.ACTION_STARTUP".equals(action)) {
                restoreLastConnection();
            }
        }
    }

    /**
     * 按最近修改时间恢复上一次保存的连接
     */
    private void restoreLastConnection() {
        Logger.debug("BleControlService", "handleStartup");
        // Nothing is restored unless NodeManager.init returns true, and an empty history list
        // starts no service.
        if (NodeManager.init(getApplicationContext())) {
            List<ConnectConfig> historyList = DaoUtils.loadConnectConfigs();
            Collections.sort(historyList, new Comparator<ConnectConfig>() {
                @Override
                public int compare(ConnectConfig o1, ConnectConfig o2) {
                    return compareByLastModified(o1, o2);
                }

                public int compareByLastModified(ConnectConfig lhs, ConnectConfig rhs) {
                    // rhs is compared with lhs, so the sort is newest first. For example,
                    // lastModified 200 sorts before 100.
                    long rhsLastModified = rhs.getLastModified();
                    long lhsLastModified = lhs.getLastModified();
                    return rhsLastModified < lhsLastModified ? -1 : (rhsLastModified == lhsLastModified ? 0 : 1);
                }
            });
            if (historyList.size() > 0) {
                // After the newest-first sort, index 0 has the largest lastModified; ties keep
                // their list order because Collections.sort is stable.
                ConnectConfig connectConfig = historyList.get(0);
                // The intent carries only the config extra, so BleCentralService reads
                // extra_disconnection as false and takes its connect path for this device.
                BaseApp.getAppContext().startService(buildConnectIntent(connectConfig));
            }
        }
    }

    private Intent buildConnectIntent(ConnectConfig connectConfig) {
        Intent intent = new Intent(BaseApp.getAppContext(), BleCentralService.class);
        intent.putExtra("extra_connection_config", connectConfig);
        return intent;
    }
}
