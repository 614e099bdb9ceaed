/*
 * Runs the BLE central side of a link to one device at a time, driven by start intents. A connect
 * follows a callback chain: connectDevice opens GATT, gattConnectCallback enables two
 * notifications, notifyCallback requests an MTU, and the MTU result sends the 10001 packet and
 * arms a 5-second timeout. Notification bytes go to a PacketParser built with this service as its
 * PacketHandler, and handle() acts on the device's Connect reply, persisting the config on allow.
 * connectionState, manualDisconnect and connectConfig are shared by all callbacks;
 * manualDisconnect decides whether link loss or Bluetooth turning on reconnects.
 */
package com.zaldemex.link.node;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.zaldemex.im.imservice.event.BT_PUBLIC_MSG;
import com.zaldemex.library.bluetooth.BluetoothSearchManager;
import com.zaldemex.library.bluetooth.connect.listener.BleConnectStatusListener;
import com.zaldemex.library.bluetooth.connect.options.BleConnectOptions;
import com.zaldemex.library.bluetooth.connect.response.BleConnectResponse;
import com.zaldemex.library.bluetooth.connect.response.BleMtuResponse;
import com.zaldemex.library.bluetooth.connect.response.BleNotifyResponse;
import com.zaldemex.library.bluetooth.model.BleGattProfile;
import com.zaldemex.library.util.BluetoothUtils;
import com.zaldemex.library.util.ByteUtils;
import com.zaldemex.library.util.Logger;
import com.zaldemex.library.util.SystemUtils;
import com.zaldemex.link.App;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.dao.ConnectConfigDao;
import com.zaldemex.link.entity.ConnectConfig;
import com.zaldemex.link.node.command.CommandPacket;
import com.zaldemex.link.node.protocol.CommandFactory;
import com.zaldemex.link.node.protocol.ReliableSender;
import com.zaldemex.link.protos.SquirrelProtos;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

public class BleCentralService extends Service implements Handler.Callback, PacketHandler {

    private static final String TAG = BleCentralService.class.getSimpleName();

    // 当前连接状态：16 已连接，32 未连接，48 连接中
    private int connectionState = 32;
    // 手动断开标志
    private boolean manualDisconnect = false;
    /**
     * The device currently targeted. onStartCommand replaces it, and callbacks and timeouts read
     * its MAC when they run, not when they were registered.
     */
    private ConnectConfig connectConfig;
    /**
     * Created by the first initSession, so it stays null until a connect request has been sent.
     */
    private PacketParser packetParser;
    /**
     * Sender for the current link; reused across reconnects and handed to the node once the device
     * allows the connection.
     */
    private ReliableSender session;
    private boolean waitingConfirm;
    private ConnectConfigDao connectConfigDao;

    @Override
    public void onCreate() {
        super.onCreate();
        NodeManager.init(this);
        connectConfigDao = App.getApp().getDaoSession().getConnectConfigDao();
        // The adapter-state receiver stays registered until onDestroy and reconnects when
        // Bluetooth turns back on.
        registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ConnectConfig connectConfig = intent.getParcelableExtra("extra_connection_config");
        boolean manualDisconnect = intent.getBooleanExtra("extra_disconnection", false);
        // Unless this extra is false, a disconnect request also deletes the saved row for the
        // current MAC.
        boolean isRemoveConnectConfig = intent.getBooleanExtra("extra_remove", true);
        // Every start clears the manual flag first, so any connect request re-enables automatic
        // reconnection; a disconnect request sets the flag again below.
        clearManualDisconnect();
        if (!manualDisconnect) {
            if (null != connectConfig) {
                // 原有设备注销
                if (null != this.connectConfig && !this.connectConfig.equals(connectConfig) && (isConnected() || isConnecting())) {
                    // This runs before the field is replaced because closeConnection works on
                    // this.connectConfig's MAC; swapping first would close the new device instead.
                    // Passing false keeps automatic reconnection enabled.
                    Logger.debug(TAG, "disconnect device:" + this.connectConfig);
                    disconnect(false);
                }
                this.connectConfig = connectConfig;
                Logger.debug(TAG, "connect device: " + this.connectConfig);
                // With the adapter off the config is still stored, and bluetoothStateReceiver
                // connects to it once the adapter reports STATE_ON.
                if (BluetoothUtils.getBluetoothAdapter().getState() == BluetoothAdapter.STATE_ON) {
                    // Repeated start intents do not restart the chain while a link is up or an
                    // attempt is running.
                    if (isConnected()) {
                        Logger.debug(TAG, "Connected, nothing to do");
                    } else if (isConnecting()) {
                        Logger.debug(TAG, "Connecting, nothing to do");
                    } else {
                        connectDevice();
                    }
                } else {
                    Logger.warn(TAG, "bluetooth state off, please enable it first.");
                }
            }
        } else {
            if (!isConnected())
                Logger.warn(TAG, "DisConnected, nothing to do.");
            // Sets the manual flag so neither the status listener nor the adapter receiver
            // reconnects; it runs even when not connected, so a pending attempt is also closed.
            disconnect(true);
            if (null != this.connectConfig && isRemoveConnectConfig) {
                ConnectConfig savedConnectConfig = connectConfigDao.queryBuilder()
                        .where(ConnectConfigDao.Properties.Mac.eq(this.connectConfig.getMac()))
                        .unique();
                if (null != savedConnectConfig)
                    connectConfigDao.delete(savedConnectConfig);
            }
            // Cancels a pending request or confirmation timeout so it cannot report a failure
            // after this disconnect.
            if (TimeoutTimer.isRunning())
                TimeoutTimer.cancel();
        }
        // If the process is killed, the system resends the last intent, so a connect or disconnect
        // request is replayed with its extras.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public BleCentralService getService() {
            return BleCentralService.this;
        }

        public ConnectConfig getConnectConfig() {
            return BleCentralService.this.getConnectConfig();
        }
    }

    /**
     * Each call resyncs the state and the config's connected flag from the system link state.
     * Anything but STATE_CONNECTED sets 32, except an attempt in progress, which stays connecting.
     */
    public ConnectConfig getConnectConfig() {
        if (connectConfig != null) {
            if (BluetoothProfile.STATE_CONNECTED == BluetoothUtils.getConnectionState(connectConfig.getMac())) {
                setConnectionState(16);
                this.connectConfig.setConnected(true);
            } else {
                // Keeping 48 while an attempt runs stops onStartCommand, which checks
                // isConnecting, from starting a second connectDevice.
                if (!isConnecting()) {
                    setConnectionState(32);
                }
                this.connectConfig.setConnected(false);
            }
        }
        return this.connectConfig;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.error(TAG, "ble central service on destroy");
        // closeConnection leaves manualDisconnect unchanged, so unregistering the adapter receiver
        // is what stops a later STATE_ON from reconnecting this destroyed service.
        closeConnection();
        unregisterReceiver(bluetoothStateReceiver);
    }

    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing extra yields 0 and falls into default; only STATE_ON acts here.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    case BluetoothAdapter.STATE_ON:
                        // connectDevice returns without action if no config with a MAC is set, for
                        // example before any connect request has arrived.
                        if (!isManualDisconnect())
                            connectDevice();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 连接状态监听
     */
    private final BleConnectStatusListener connectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            Logger.debug(TAG, "onConnectStatusChanged status = " + status);
            // Any status other than 16 counts as loss of the link. The node is cancelled and
            // requests are cleared every time, but the stored row update and the reconnect happen
            // only if this service believed it was connected, so a failed attempt does not
            // reconnect from here.
            if (status != 16) {
                NodeManager.getNode().cancel();
                BluetoothSearchManager.getInstance().clearRequest(connectConfig.getMac(), 2);
                if (isConnected()) {
                    setConnectionState(32);
                    connectConfig.setConnected(false);
                    NodeManager.getNode().onDisconnected(connectConfig.getMac());
                    // The stored row is found by the mac the callback reports, and only its
                    // connected flag changes; with no stored row nothing is written.
                    ConnectConfigDao dao = App.getApp().getDaoSession().getConnectConfigDao();
                    ConnectConfig savedConnectConfig = dao.queryBuilder()
                            .where(ConnectConfigDao.Properties.Mac.eq(mac))
                            .unique();
                    if (null != savedConnectConfig) {
                        savedConnectConfig.setConnected(false);
                        dao.update(savedConnectConfig);
                    }
                    // Unless disconnect(true) has run, this reconnects with the same config and
                    // the chain restarts from GATT.
                    if (!isManualDisconnect()) {
                        Logger.debug(TAG, "try to set up reconnect");
                        connectDevice();
                    }
                }
                setConnectionState(32);
            }
        }
    };

    /**
     * Gatt 连接情况监听
     */
    private final BleConnectResponse gattConnectCallback = new BleConnectResponse() {

        @Override
        public void onResponse(int code, BleGattProfile profile) {
            // Code 0 means connect and service discovery succeeded. Any other code ends the
            // attempt with failure reason 0; isConnected() is false here, so if the status
            // listener then fires it does not reconnect.
            if (code == 0) {
                Logger.debug(TAG, "Connection and discover service SUCCESS!");
                enableNotifications();
            } else {
                Logger.error(TAG, "Connection failed, the error code is " + code);
                BluetoothSearchManager.getInstance().disconnect(connectConfig.getMac());
                NodeManager.getNode().onConnectFailed(connectConfig.getMac(), 0);
            }
        }
    };

    private final BleNotifyResponse notifyCallback = new BleNotifyResponse() {

        @Override
        public void onResponse(int code) {
            // Only this notify result continues the chain; netNotifyCallback's result is just
            // logged.
            if (code == 0) {
                Logger.debug(TAG, "Open notify SUCCESS!");
                // When an MTU request is possible, the size asked for depends on Build.MODEL, with
                // two specific models getting smaller values. Otherwise the connect request is
                // sent at once with 23, the default BLE ATT MTU.
                if (SystemUtils.canRequestMtu()) {
                    if (Build.MODEL.equals("Mi-4c")) {
                        requestMtu(50);
                    } else if (Build.MODEL.equals("m1 metal")) {
                        requestMtu(23);
                    } else {
                        requestMtu(512);
                    }
                } else {
                    startConnectRequest(23);
                }

            } else {
                Logger.error(TAG, "Open notify failed, the error code is " + code);
                BluetoothSearchManager.getInstance().disconnect(connectConfig.getMac());
                NodeManager.getNode().onConnectFailed(connectConfig.getMac(), 0);
            }
        }

        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            if (Logger.isVerboseEnabled()) {
                Logger.verbose(TAG, "Notify incomming, value = " + ByteUtils.toHexString(value));
            }
            // Needs initSession to have run, because packetParser is created only when the
            // connect request is sent.
            packetParser.feed(value);
        }
    };

    private final BleNotifyResponse netNotifyCallback = new BleNotifyResponse() {
        @Override
        public void onResponse(int code) {
            if (code == 0) {
                Logger.debug(TAG, "Open net notify SUCCESS!");
            } else {
                Logger.error(TAG, "Open net notify failed, the error code is " + code);
            }
        }

        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            if (Logger.isVerboseEnabled()) {
                Logger.verbose(TAG, "Net notify incoming, value = " + ByteUtils.toHexString(value));
            }
            // Each net notification is decoded as one int and matched against the BT_PUBLIC_MSG
            // values. A match is posted as its enum constant on the default EventBus; an unmatched
            // code is only logged.
            int valueInt = ByteUtils.toInt(value);
            Logger.debug(TAG, "valueInt = " + valueInt);
            if (BT_PUBLIC_MSG.BT_OPEN_HF.value() == valueInt) {
                Logger.debug(TAG, BT_PUBLIC_MSG.BT_OPEN_HF.name());
                EventBus.getDefault().post(BT_PUBLIC_MSG.BT_OPEN_HF);
            } else if (BT_PUBLIC_MSG.BT_CLOSE_HF.value() == valueInt) {
                Logger.debug(TAG, BT_PUBLIC_MSG.BT_CLOSE_HF.name());
                EventBus.getDefault().post(BT_PUBLIC_MSG.BT_CLOSE_HF);
            } else if (BT_PUBLIC_MSG.BT_DISCONNECT_HF.value() == valueInt) {
                Logger.debug(TAG, BT_PUBLIC_MSG.BT_DISCONNECT_HF.name());
                EventBus.getDefault().post(BT_PUBLIC_MSG.BT_DISCONNECT_HF);
            } else if (BT_PUBLIC_MSG.BT_HF_CONN_STATE_QUERY.value() == valueInt) {
                Logger.debug(TAG, BT_PUBLIC_MSG.BT_HF_CONN_STATE_QUERY.name());
                EventBus.getDefault().post(BT_PUBLIC_MSG.BT_HF_CONN_STATE_QUERY);
            } else if (BT_PUBLIC_MSG.BT_HF_CONNECTED.value() == valueInt) {
                Logger.debug(TAG, BT_PUBLIC_MSG.BT_HF_CONNECTED.name());
                EventBus.getDefault().post(BT_PUBLIC_MSG.BT_HF_CONNECTED);
            } else if (BT_PUBLIC_MSG.BT_HF_DISCONNECTED.value() == valueInt) {
                Logger.debug(TAG, BT_PUBLIC_MSG.BT_HF_DISCONNECTED.name());
                EventBus.getDefault().post(BT_PUBLIC_MSG.BT_HF_DISCONNECTED);
            } else if (BT_PUBLIC_MSG.BT_OPEN_PHONE_AUDIO.value() == valueInt) {
                Logger.debug(TAG, BT_PUBLIC_MSG.BT_OPEN_PHONE_AUDIO.name());
                EventBus.getDefault().post(BT_PUBLIC_MSG.BT_OPEN_PHONE_AUDIO);
            } else if (BT_PUBLIC_MSG.BT_CLOSE_PHONE_AUDIO.value() == valueInt) {
                Logger.debug(TAG, BT_PUBLIC_MSG.BT_CLOSE_PHONE_AUDIO.name());
                EventBus.getDefault().post(BT_PUBLIC_MSG.BT_CLOSE_PHONE_AUDIO);
            } else if (BT_PUBLIC_MSG.BT_HF_ACK.value() == valueInt) {
                Logger.debug(TAG, BT_PUBLIC_MSG.BT_HF_ACK.name());
                EventBus.getDefault().post(BT_PUBLIC_MSG.BT_HF_ACK);
            }
        }
    };

    private final BleMtuResponse mtuCallback = new BleMtuResponse() {
        @Override
        public void onResponse(int code, Integer mtu) {
            // On success the negotiated mtu, which can differ from the requested size, configures
            // the session; a failure ends the attempt in the same way as a GATT failure.
            if (code == 0) {
                Logger.debug(TAG, "request mtu SUCCESS, mtu = " + mtu);
                startConnectRequest(mtu);
            } else {
                Logger.debug(TAG, "request mtu failed, mtu = " + mtu);
                BluetoothSearchManager.getInstance().disconnect(connectConfig.getMac());
                NodeManager.getNode().onConnectFailed(connectConfig.getMac(), 0);
            }
        }
    };

    private void connectDevice() {
        if (connectConfig == null || TextUtils.isEmpty(connectConfig.getMac())) {
            return;
        }
        // 48 is set before any library call, so onStartCommand and getConnectConfig see an attempt
        // in progress.
        setConnectionState(48);
        BluetoothSearchManager.getInstance().registerConnectStatusListener(connectConfig.getMac(), connectStatusListener);
        // Two connect retries and three service-discovery retries, each step limited to 20000 ms;
        // gattConnectCallback receives the outcome.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(2)
                .setConnectTimeout(20000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(20000)
                .build();
        BluetoothSearchManager.getInstance().connect(connectConfig.getMac(), options, gattConnectCallback);
    }

    private void notifyConnectedSession() {
        setConnectionState(16);
        NodeManager.getNode().onConnected(session, connectConfig);
    }

    private void initSession(int mtu, String mac) {
        // Session and parser are reused across reconnects: the sender is reconfigured with the new
        // MAC and MTU, and the parser is reset instead of being replaced.
        if (session == null) {
            session = new ReliableSender(mac, mtu);
        } else {
            session.configure(mac, mtu);
        }
        if (packetParser == null) {
            packetParser = new PacketParser(this);
        } else {
            packetParser.reset();
        }
    }

    public void closeConnection() {
        NodeManager.getNode().cancel();
        if (connectConfig == null || TextUtils.isEmpty(connectConfig.getMac())) {
            return;
        }
        // These calls use the current config's MAC; the state and the connected flag are then
        // reset whatever these calls did.
        BluetoothSearchManager.getInstance().release(connectConfig.getMac());
        BluetoothSearchManager.getInstance().unregisterConnectStatusListener(connectConfig.getMac(), connectStatusListener);
        BluetoothSearchManager.getInstance().disconnect(connectConfig.getMac());
        setConnectionState(32);
        connectConfig.setConnected(false);
    }

    protected void disconnect(boolean manual) {
        // The flag is set before closing, so callbacks that fire during or after the close already
        // see whether to reconnect.
        manualDisconnect = manual;
        closeConnection();
    }

    public void enableNotifications() {
        if (connectConfig == null || TextUtils.isEmpty(connectConfig.getMac())) {
            return;
        }
        // Both characteristics belong to the same service: the first feeds packets to the parser,
        // and the second carries net codes.
        BluetoothSearchManager.getInstance().enableNotify(connectConfig.getMac(), AppConstants.UUID_CEE7, AppConstants.UUID_2ACA, notifyCallback);
        BluetoothSearchManager.getInstance().enableNotify(connectConfig.getMac(), AppConstants.UUID_CEE7, AppConstants.UUID_2AC9, netNotifyCallback);
    }

    public void requestMtu(int mtu) {
        if (connectConfig == null || TextUtils.isEmpty(connectConfig.getMac())) {
            return;
        }
        BluetoothSearchManager.getInstance().requestMtu(connectConfig.getMac(), AppConstants.UUID_CEE7, AppConstants.UUID_FEAB, mtu, mtuCallback);
    }

    // 开始连接，发送请求连接包 10001
    private void sendConnectRequest(int mtu) {
        initSession(mtu, connectConfig.getMac());
        // A stored row for this MAC, when present, is preferred over the in-memory config as the
        // source of the connect payload, so fields saved by an earlier ALLOW are sent.
        ConnectConfig savedConnectConfig = connectConfigDao.queryBuilder()
                .where(ConnectConfigDao.Properties.Mac.eq(connectConfig.getMac()))
                .unique();
        if (savedConnectConfig != null) {
            CommandFactory.send(session, new CommandPacket(10001, CommandFactory.buildConnect(savedConnectConfig)));
        } else {
            CommandFactory.send(session, new CommandPacket(10001, CommandFactory.buildConnect(connectConfig)));
        }
    }

    // 开始连接情况超时等待
    private void startConnectRequest(int mtu) {
        sendConnectRequest(mtu);
        // If no Connect reply arrives within 5000 ms, this closes the link and reports TIMEOUT;
        // handle() cancels the timer on any Connect reply.
        TimeoutTimer.schedule(new TimeoutTimer.TimeoutTask(getClass().getSimpleName()) {

            @Override
            public void onTimeout() throws TimeoutException {
                closeConnection();
                NodeManager.getNode().onConnectFailed(connectConfig.getMac(), ConnectionFailedReason.TIMEOUT);
            }
        }, 5000);
    }

    public boolean isConnected() {
        return connectionState == 16;
    }

    public boolean isConnecting() {
        return connectionState == 48;
    }

    private void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    public boolean isManualDisconnect() {
        return manualDisconnect;
    }

    public void clearManualDisconnect() {
        manualDisconnect = false;
    }

    @Override
    public void handle(CommandPacket cmdPacket) {
        // Only Connect messages are acted on, and other packet types are ignored here. Any Connect
        // reply first cancels the pending timer.
        if (cmdPacket.getMessage() instanceof SquirrelProtos.Connect) {
            if (TimeoutTimer.isRunning()) {
                TimeoutTimer.cancel();
            }
            SquirrelProtos.Connect connectPacket = (SquirrelProtos.Connect) cmdPacket.getMessage();
            final int deviceId = connectPacket.getDeviceId();
            SquirrelProtos.BLECONNECT bleconnect = connectPacket.getConn();
            switch (bleconnect) {
                case REFUSE:
                    if (TimeoutTimer.isRunning()) {
                        TimeoutTimer.cancel();
                    }
                    Logger.error(TAG, "Intercom refuse connect request or waiting confirm timeout!!!");
                    // The manual flag blocks automatic reconnection until the next start intent
                    // clears it.
                    disconnect(true);
                    // Failure reasons used here: 0 for link errors, TIMEOUT (also 0) for timeouts, DENIED
                    // for refusal, LOWPOWER for low power.
                    NodeManager.getNode().onConnectFailed(connectConfig.getMac(), ConnectionFailedReason.DENIED);
                    break;
                case WAIT:
                    Logger.warn(TAG, "Need confirm connection on your intercom screen!");
                    waitingConfirm = true;
                    NodeManager.getNode().onWaitingConfirm(connectConfig.getMac());
                    // WAIT gives the user 30000 ms to confirm on the device. A later ALLOW or
                    // REFUSE arrives as another Connect packet and cancels this timer at the top
                    // of handle().
                    TimeoutTimer.schedule(new TimeoutTimer.TimeoutTask(getClass().getSimpleName()) {
                        @Override
                        public void onTimeout() throws TimeoutException {
                            Logger.error(TAG, "Waiting confirm timeout!!!");
                            closeConnection();
                            NodeManager.getNode().onConnectFailed(connectConfig.getMac(), ConnectionFailedReason.TIMEOUT);
                        }
                    }, 30000);
                    break;
                case ALLOW:
                    if (TimeoutTimer.isRunning()) {
                        TimeoutTimer.cancel();
                    }
                    Logger.verbose(TAG, "allow to connect");
                    // The in-memory config is updated before notifyConnectedSession, so the node
                    // receives the assigned id, for example device id 7 stored as "7", along with
                    // the enabled flag and the timestamp.
                    connectConfig.setConnected(true);
                    connectConfig.setDid(String.valueOf(deviceId));
                    connectConfig.setEnabled(true);
                    connectConfig.setLastModified(System.currentTimeMillis());
                    notifyConnectedSession();
                    // 连接类型为 1 的配置不保存
                    if (connectConfig.getConnectType() != ConnectConfig.TYPE_CONFIG) {
                        // A list query is used here: with several rows for one MAC, only the first
                        // is updated, and it keeps any fields not copied below.
                        List<ConnectConfig> configList = connectConfigDao.queryBuilder()
                                .where(ConnectConfigDao.Properties.Mac.eq(connectConfig.getMac()))
                                .list();
                        if (configList.isEmpty()) {
                            connectConfigDao.insertOrReplace(connectConfig);
                        } else {
                            ConnectConfig savedConnectConfig = configList.get(0);
                            savedConnectConfig.setEnabled(connectConfig.getEnabled());
                            savedConnectConfig.setConnected(connectConfig.getConnected());
                            savedConnectConfig.setDid(connectConfig.getDid());
                            savedConnectConfig.setLastModified(connectConfig.getLastModified());
                            savedConnectConfig.setName(connectConfig.getName());
                            connectConfigDao.update(savedConnectConfig);
                        }
                    }
                    break;
                case LOWPOWER:
                    Logger.error(TAG, "Intercom is low power");
                    // Low power is reported as a failure and, as with REFUSE, sets the manual flag
                    // so no automatic reconnect follows.
                    disconnect(true);
                    NodeManager.getNode().onConnectFailed(connectConfig.getMac(), ConnectionFailedReason.LOWPOWER);
                    break;
                default:
                    break;
            }
        }
    }
}
