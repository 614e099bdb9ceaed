/*
 * Public calls move to the main thread through runOnMain, so the maps and the single running
 * Search are only ever touched there. A search walks the request's tasks in order, each running
 * for its duration before the next starts. A link moves from connect to service discovery to
 * ready, after which queued operations run one at a time, each with its own timeout. Status
 * listeners are kept per address and outlive links, while notify responses belong to one link and
 * are keyed by service and characteristic.
 */
package com.zaldemex.library.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.zaldemex.library.bluetooth.connect.callback.WriteCallback;
import com.zaldemex.library.bluetooth.connect.listener.BleConnectStatusListener;
import com.zaldemex.library.bluetooth.connect.options.BleConnectOptions;
import com.zaldemex.library.bluetooth.connect.response.BleConnectResponse;
import com.zaldemex.library.bluetooth.connect.response.BleMtuResponse;
import com.zaldemex.library.bluetooth.connect.response.BleNotifyResponse;
import com.zaldemex.library.bluetooth.model.BleGattProfile;
import com.zaldemex.library.bluetooth.search.SearchCallbacks;
import com.zaldemex.library.bluetooth.search.SearchRequest;
import com.zaldemex.library.bluetooth.search.SearchResult;
import com.zaldemex.library.util.BluetoothUtils;
import com.zaldemex.library.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The phone's Bluetooth radio: device searches (BLE scans and classic inquiries, as a
 * SearchRequest lists them) and one GATT client link per device address. Every callback is
 * delivered on the main thread. The GATT operations of one link run one at a time in the order
 * they were asked for, since Android accepts a single outstanding operation per link. Codes: 0
 * success, -1 failure; link states: 16 connected, 32 disconnected.
 */
public class BluetoothSearchManager {

    private static final String TAG = BluetoothSearchManager.class.getSimpleName();

    private static final int STATUS_CONNECTED = 16;
    private static final int STATUS_DISCONNECTED = 32;
    private static final int REQUEST_SUCCESS = 0;
    private static final int REQUEST_FAILED = -1;
    // Request types, as clearRequest takes them; 0 there means every type.
    private static final int REQUEST_WRITE = 2;
    private static final int REQUEST_NOTIFY = 3;
    private static final int REQUEST_MTU = 4;
    // A GATT operation without an answer in this time fails, so the ones behind it still run.
    private static final long REQUEST_TIMEOUT = 10000L;
    /**
     * The descriptor that Request.start writes to switch notifications or indications on.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Created lazily under the class lock and kept for the life of the process.
     */
    private static BluetoothSearchManager instance;

    /**
     * A main-looper handler that carries callbacks, timeouts and task ends, so all state changes
     * happen on one thread without locks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * At most one Connection per address: connect replaces it, and release or a lost link removes
     * it.
     */
    private final Map<String, Connection> connections = new HashMap<>();
    /**
     * Kept apart from connections, so listeners registered before a connect, or across reconnects,
     * still hear status changes.
     */
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();
    /**
     * The running search, or null; every Search callback compares itself with this field, so a
     * cancelled or replaced search stays silent.
     */
    private Search search;

    public static synchronized BluetoothSearchManager getInstance() {
        if (instance == null) {
            instance = new BluetoothSearchManager();
        }
        return instance;
    }

    /**
     * Runs at once when already on the main thread, keeping the caller's order; otherwise it posts
     * and returns before the work is done.
     */
    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    // ------------------------------------------------------------------ search

    /**
     * A running search is cancelled first.
     */
    public void search(final SearchRequest request, final SearchCallbacks.SearchListener listener) {
        runOnMain(() -> {
            // Cancelling first means the old listener hears onSearchCanceled before the new
            // listener hears onSearchStarted.
            cancelSearch();
            search = new Search(request, listener);
            search.start();
        });
    }

    public void stopSearch() {
        runOnMain(this::cancelSearch);
    }

    private void cancelSearch() {
        if (search != null) {
            // The field is cleared before stopping, so late results from the old scan fail the
            // search == this check and are dropped; only then is the listener told.
            Search running = search;
            search = null;
            running.stopTask();
            running.listener.onSearchCanceled();
        }
    }

    /**
     * One pass over a request's tasks. It holds a single iterator, so a Search cannot be
     * restarted; a new search always builds a new Search.
     */
    private final class Search {
        private final Iterator<SearchRequest.SearchTask> tasks;
        private final SearchCallbacks.SearchListener listener;
        /**
         * Taken once per search; null on a device without Bluetooth, which start reports as a
         * cancel.
         */
        private final BluetoothAdapter adapter = BluetoothUtils.getBluetoothAdapter();
        private SearchRequest.SearchTask task;
        private BluetoothLeScanner scanner;
        /**
         * One fixed Runnable, so stopTask can remove exactly the pending end-of-task post.
         */
        private final Runnable taskEnd = this::nextTask;

        private final ScanCallback leCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // The advertisement bytes are passed on when present and null otherwise, which is
                // also what classic results get.
                found(result.getDevice(), result.getRssi(), result.getScanRecord() != null ? result.getScanRecord().getBytes() : null);
            }

            @Override
            public void onScanFailed(int errorCode) {
                Logger.e(TAG, "BLE scan failed, error code " + errorCode);
                // A failure from a search that was already replaced is ignored; for the current
                // search the task is skipped and the next one starts.
                if (search == Search.this) {
                    nextTask();
                }
            }
        };

        private final BroadcastReceiver classicReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // When the intent lacks EXTRA_RSSI the listener receives Short.MIN_VALUE, that
                    // is -32768.
                    found(device, intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE), null);
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction()) && search == Search.this
                        && !adapter.isDiscovering()) {
                    // The inquiry ended before the task's time was up (the end of an inquiry this
                    // search cancelled arrives while the next one runs, and is not this one's).
                    nextTask();
                }
            }
        };

        Search(SearchRequest request, SearchCallbacks.SearchListener listener) {
            this.tasks = request.getTasks().iterator();
            this.listener = listener;
        }

        void start() {
            // With the radio off or absent the listener hears onSearchCanceled without ever
            // hearing onSearchStarted, and search is cleared so that callbacks ignore this object.
            if (adapter == null || !adapter.isEnabled()) {
                Logger.w(TAG, "Bluetooth is off, nothing to search");
                search = null;
                listener.onSearchCanceled();
                return;
            }
            listener.onSearchStarted();
            nextTask();
        }

        private void found(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Results after this search was cancelled or replaced, and results without a device,
            // are dropped.
            if (search == this && device != null) {
                listener.onDeviceFounded(new SearchResult(device, rssi, scanRecord));
            }
        }

        /**
         * Stops the current task, then starts the next task that can start and skips, without a
         * report, those that cannot. Example: for tasks [BLE 5000, classic 10000] with the LE
         * scanner unavailable, the classic inquiry starts at once and its end is posted 10000 ms
         * later. When no task remains, the listener hears onSearchStopped.
         */
        private void nextTask() {
            stopTask();
            while (tasks.hasNext()) {
                task = tasks.next();
                if (startTask()) {
                    // The end post also bounds a classic inquiry; if the inquiry finishes first,
                    // classicReceiver calls nextTask, which removes this post.
                    handler.postDelayed(taskEnd, task.duration);
                    return;
                }
            }
            // search is cleared before onSearchStopped, so the listener may start a new search
            // from inside that callback and it runs at once on this thread.
            task = null;
            search = null;
            listener.onSearchStopped();
        }

        /**
         * Returns false with nothing left registered or running, so nextTask can move on to the
         * next task.
         */
        private boolean startTask() {
            if (!adapter.isEnabled()) {
                return false;
            }
            if (task.ble) {
                // getBluetoothLeScanner returns null while the adapter is off, which makes the
                // task fail to start.
                scanner = adapter.getBluetoothLeScanner();
                if (scanner == null) {
                    return false;
                }
                scanner.startScan(leCallback);
                return true;
            }
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            // Registered before startDiscovery, so the finished broadcast of this inquiry cannot
            // be missed.
            BluetoothUtils.getContext().registerReceiver(classicReceiver, filter);
            if (adapter.startDiscovery()) {
                return true;
            }
            // Undone here because a task that fails to start never reaches stopTask.
            BluetoothUtils.getContext().unregisterReceiver(classicReceiver);
            return false;
        }

        /**
         * With no task running it only drops the pending end post, so nextTask and cancelSearch
         * can both call it at any time.
         */
        void stopTask() {
            handler.removeCallbacks(taskEnd);
            if (task == null) {
                return;
            }
            if (task.ble) {
                // The scanner refuses to stop once the adapter is off; the scan ended with it.
                if (scanner != null && adapter.isEnabled()) {
                    scanner.stopScan(leCallback);
                }
                scanner = null;
            } else {
                adapter.cancelDiscovery();
                // The receiver goes away with its task, so each classic task registers it afresh.
                BluetoothUtils.getContext().unregisterReceiver(classicReceiver);
            }
            task = null;
        }
    }

    // ------------------------------------------------------------------ links

    /**
     * Reports 16 to the device's status listeners once the link is up and its services are known,
     * and 32 when such a link is lost.
     */
    public void registerConnectStatusListener(final String mac, final BleConnectStatusListener listener) {
        // Listeners are kept per address in registration order, without duplicates, and stay after
        // the link closes.
        runOnMain(() -> {
            List<BleConnectStatusListener> listeners = statusListeners.get(mac);
            if (listeners == null) {
                listeners = new ArrayList<>();
                statusListeners.put(mac, listeners);
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        });
    }

    public void unregisterConnectStatusListener(final String mac, final BleConnectStatusListener listener) {
        runOnMain(() -> {
            List<BleConnectStatusListener> listeners = statusListeners.get(mac);
            if (listeners != null) {
                listeners.remove(listener);
            }
        });
    }

    /**
     * Runs only on the main thread, from inside runOnMain or a handler post.
     */
    private void notifyStatus(String mac, int status) {
        List<BleConnectStatusListener> listeners = statusListeners.get(mac);
        if (listeners != null) {
            // Iterates over a copy, so a listener may unregister itself or others while it is
            // being told.
            for (BleConnectStatusListener listener : new ArrayList<>(listeners)) {
                listener.onConnectStatusChanged(mac, status);
            }
        }
    }

    /**
     * Opens the link and discovers its services, retrying as the options allow. An earlier link
     * to the same device is closed first.
     */
    public void connect(final String mac, final BleConnectOptions options, final BleConnectResponse response) {
        runOnMain(() -> {
            // The old link is closed without telling its status listeners, and its pending
            // operations and connect response get no answer.
            Connection old = connections.remove(mac);
            if (old != null) {
                old.close();
            }
            Connection connection = new Connection(mac, options, response);
            connections.put(mac, connection);
            connection.connect();
        });
    }

    /**
     * Closes the link and tells the device's status listeners that it is down.
     */
    public void disconnect(final String mac) {
        runOnMain(() -> {
            release(mac);
            // Listeners hear 32 even when no link existed for the address.
            notifyStatus(mac, STATUS_DISCONNECTED);
        });
    }

    /**
     * Closes the link without telling anyone; its pending operations get no answer.
     */
    public void release(final String mac) {
        runOnMain(() -> {
            Connection connection = connections.remove(mac);
            if (connection != null) {
                connection.close();
            }
        });
    }

    /**
     * Drops the operations of the given type (0 = all) that wait behind the running one; they get
     * no answer.
     */
    public void clearRequest(final String mac, final int type) {
        runOnMain(() -> {
            Connection connection = connections.get(mac);
            if (connection != null) {
                // Only waiting operations are dropped; the running one still finishes or times
                // out.
                Iterator<Request> iterator = connection.requests.iterator();
                while (iterator.hasNext()) {
                    Request request = iterator.next();
                    if (type == 0 || request.type == type) {
                        iterator.remove();
                    }
                }
            }
        });
    }

    /**
     * Enables notifications (or indications, when the characteristic only indicates) through the
     * CCC descriptor; values then arrive at response.onNotify.
     */
    public void enableNotify(final String mac, final UUID service, final UUID character, final BleNotifyResponse response) {
        runOnMain(() -> {
            Connection connection = connections.get(mac);
            if (connection == null) {
                response.onResponse(REQUEST_FAILED);
            } else {
                // Registered before the request runs, so values that arrive between the descriptor
                // write and its answer are delivered; a later enableNotify for the same pair
                // replaces it.
                connection.notifyResponses.put(key(service, character), response);
                connection.add(new Request(REQUEST_NOTIFY, service, character, null, 0, response));
            }
        });
    }

    /**
     * The MTU belongs to the whole link; the service and characteristic only name the caller's
     * channel.
     */
    public void requestMtu(final String mac, final UUID service, final UUID character, final int mtu, final BleMtuResponse response) {
        runOnMain(() -> {
            Connection connection = connections.get(mac);
            if (connection == null) {
                response.onResponse(REQUEST_FAILED, mtu);
            } else {
                // Goes through the same queue as writes, so it waits for any operation that is
                // already running.
                connection.add(new Request(REQUEST_MTU, service, character, null, mtu, response));
            }
        });
    }

    public void writeCharacteristic(final String mac, final UUID service, final UUID character, final byte[] value, final WriteCallback callback) {
        runOnMain(() -> {
            Connection connection = connections.get(mac);
            if (connection == null) {
                callback.onResponse(REQUEST_FAILED);
            } else {
                // The array is kept as given and is set on the characteristic only when this write
                // reaches the front of the queue.
                connection.add(new Request(REQUEST_WRITE, service, character, value, 0, callback));
            }
        });
    }

    /**
     * For service A and characteristic B this gives "A/B", the same key that received looks up.
     */
    private static String key(UUID service, UUID character) {
        return service + "/" + character;
    }

    /**
     * One queued GATT operation; response holds the callback type that matches type and is cast
     * back in respond.
     */
    private static final class Request {
        final int type;
        final UUID service;
        final UUID character;
        final byte[] value;
        final int mtu;
        final Object response;

        Request(int type, UUID service, UUID character, byte[] value, int mtu, Object response) {
            this.type = type;
            this.service = service;
            this.character = character;
            this.value = value;
            this.mtu = mtu;
            this.response = response;
        }

        /**
         * False when the operation could not be started.
         */
        boolean start(BluetoothGatt gatt) {
            if (type == REQUEST_MTU) {
                // Below Android 5.0 the MTU request cannot be made, so it fails at once; the
                // service and characteristic are not used.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && gatt.requestMtu(mtu);
            }
            BluetoothGattService gattService = gatt.getService(service);
            BluetoothGattCharacteristic characteristic = gattService != null ? gattService.getCharacteristic(character) : null;
            // A missing service or characteristic fails the request, and next() then answers it
            // with -1.
            if (characteristic == null) {
                Logger.e(TAG, "No characteristic " + character + " in service " + service);
                return false;
            }
            if (type == REQUEST_WRITE) {
                // Setting the value on the shared characteristic just before the write is possible
                // because the queue keeps any other operation on this link from running meanwhile.
                characteristic.setValue(value);
                return gatt.writeCharacteristic(characteristic);
            }
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            // setCharacteristicNotification only enables delivery on the phone; the descriptor
            // write is what asks the device to send.
            if (descriptor == null || !gatt.setCharacteristicNotification(characteristic, true)) {
                return false;
            }
            // Notify wins when both flags are set: a characteristic with both NOTIFY and INDICATE
            // gets ENABLE_NOTIFICATION_VALUE.
            boolean notify = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
            descriptor.setValue(notify ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            return gatt.writeDescriptor(descriptor);
        }

        /**
         * Only MTU callers receive grantedMtu; write and notify callers get the code alone.
         */
        void respond(int code, int grantedMtu) {
            switch (type) {
                case REQUEST_WRITE:
                    ((WriteCallback) response).onResponse(code);
                    break;
                case REQUEST_NOTIFY:
                    ((BleNotifyResponse) response).onResponse(code);
                    break;
                case REQUEST_MTU:
                    ((BleMtuResponse) response).onResponse(code, grantedMtu);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One device's GATT client. The system calls back on its own threads; every callback is moved
     * to the main thread and dropped when it belongs to a GATT object this link no longer uses.
     */
    private final class Connection extends BluetoothGattCallback {
        /**
         * One device's link, living from connect until release, a newer connect, or a lost link;
         * it is also the GATT callback, so the system reports to it directly.
         */
        private final String mac;
        private final BleConnectOptions options;
        /**
         * Non-null only while the connect outcome is unreported. fail, success and close clear it,
         * so the caller is answered at most once, and late events read null as "no longer
         * connecting".
         */
        private BleConnectResponse connectResponse;
        private BluetoothGatt gatt;
        /**
         * Counts connect() calls across retries and is compared with the retry option after each
         * failure.
         */
        private int connectAttempts;
        /**
         * Reset on every link-up, so each new link gets the full number of discovery retries.
         */
        private int discoverAttempts;
        // Link up and services discovered.
        private boolean ready;
        /**
         * Operations waiting to start; current is the one in flight, or null when the link is
         * idle.
         */
        private final LinkedList<Request> requests = new LinkedList<>();
        private Request current;
        /**
         * Notification callbacks for this link, keyed by "service/characteristic".
         */
        private final Map<String, BleNotifyResponse> notifyResponses = new HashMap<>();
        /**
         * Fixed Runnables, so removeCallbacks cancels exactly these posts; the request timeout
         * uses type -1, so it fails whatever operation is running.
         */
        private final Runnable connectTimeout = this::retryConnect;
        private final Runnable discoverTimeout = this::retryDiscover;
        private final Runnable requestTimeout = () -> finishRequest(-1, REQUEST_FAILED, 0);

        Connection(String mac, BleConnectOptions options, BleConnectResponse connectResponse) {
            this.mac = mac;
            this.options = options;
            this.connectResponse = connectResponse;
        }

        /**
         * Each attempt opens a new GATT object, and events from an older one are ignored because
         * gatt no longer refers to it.
         */
        void connect() {
            connectAttempts++;
            Logger.d(TAG, "connect " + mac + ", attempt " + connectAttempts);
            BluetoothDevice device = BluetoothUtils.getRemoteDevice(mac);
            // An unknown address fails at once, without retries.
            if (device == null) {
                fail();
                return;
            }
            Context context = BluetoothUtils.getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // autoConnect false asks for a direct connection; from Android 6 the LE transport
                // is forced, so a dual-mode device is not reached over classic Bluetooth.
                gatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
            } else {
                gatt = device.connectGatt(context, false, this);
            }
            // When this timeout fires it goes to retryConnect, the same path as a failed state
            // change.
            handler.postDelayed(connectTimeout, options.getConnectTimeout());
        }

        /**
         * Example with a connect retry of 2: attempts 1, 2 and 3 run, and after the third fails
         * connectAttempts is 3, which exceeds 2, so the response gets -1.
         */
        private void retryConnect() {
            handler.removeCallbacks(connectTimeout);
            // The discovery timer is cancelled too, because a link that drops during discovery
            // also lands here.
            handler.removeCallbacks(discoverTimeout);
            closeGatt();
            if (connectAttempts <= options.getConnectRetry()) {
                connect();
            } else {
                fail();
            }
        }

        /**
         * A refused discoverServices call counts as a failed attempt and is retried at once.
         */
        private void discover() {
            discoverAttempts++;
            if (gatt.discoverServices()) {
                handler.postDelayed(discoverTimeout, options.getServiceDiscoverTimeout());
            } else {
                retryDiscover();
            }
        }

        private void retryDiscover() {
            handler.removeCallbacks(discoverTimeout);
            // Counted like connects: a discovery retry of 1 allows up to two discovery attempts.
            if (discoverAttempts <= options.getServiceDiscoverRetry()) {
                discover();
            } else {
                // The GATT is closed before reporting, so the device is already released when the
                // caller hears -1.
                closeGatt();
                fail();
            }
        }

        private void fail() {
            Logger.e(TAG, "connect " + mac + " failed");
            // connectResponse is cleared before the call, so a second failure path cannot answer
            // twice.
            BleConnectResponse response = connectResponse;
            connectResponse = null;
            if (response != null) {
                response.onResponse(REQUEST_FAILED, null);
            }
        }

        /**
         * An established link went down.
         */
        private void lost() {
            Logger.w(TAG, "link to " + mac + " lost");
            // Removed from the map first, so later operations on this address fail at once until
            // connect is called again.
            connections.remove(mac);
            close();
            notifyStatus(mac, STATUS_DISCONNECTED);
        }

        /**
         * Cancels every timer and drops waiting and running operations without answering them;
         * with ready false, next() fails anything added afterwards.
         */
        void close() {
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(discoverTimeout);
            handler.removeCallbacks(requestTimeout);
            ready = false;
            connectResponse = null;
            requests.clear();
            current = null;
            closeGatt();
        }

        /**
         * gatt is nulled before disconnect and close, so any event they cause is treated as coming
         * from an old GATT object.
         */
        private void closeGatt() {
            if (gatt != null) {
                BluetoothGatt closing = gatt;
                gatt = null;
                closing.disconnect();
                closing.close();
            }
        }

        void add(Request request) {
            requests.add(request);
            next();
        }

        /**
         * Starts waiting operations in queue order until one is in flight; any that cannot start
         * are answered -1 at once. For example, a write queued before services are discovered
         * fails immediately, because ready is still false.
         */
        private void next() {
            while (current == null && !requests.isEmpty()) {
                Request request = requests.poll();
                if (ready && request.start(gatt)) {
                    current = request;
                    // Each started operation gets its own timeout, which finishRequest cancels
                    // when the answer arrives.
                    handler.postDelayed(requestTimeout, REQUEST_TIMEOUT);
                } else {
                    request.respond(REQUEST_FAILED, 0);
                }
            }
        }

        /**
         * Ends the running operation when it has the given type (-1 matches any).
         */
        private void finishRequest(int type, int code, int mtu) {
            // Mismatched answers are dropped: a descriptor-write answer that arrives while a write
            // is running changes nothing.
            if (current == null || (type != -1 && current.type != type)) {
                return;
            }
            handler.removeCallbacks(requestTimeout);
            Request finished = current;
            current = null;
            // The response runs before next(), so a request it adds starts through add(), and
            // next() here then finds it already running.
            finished.respond(code, mtu);
            next();
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            // Moved to the main thread; the g != gatt check drops events from a GATT object that
            // this link has closed or replaced.
            handler.post(() -> {
                if (g != gatt) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    // Link-up matters only while connecting; a repeat after ready, or after the
                    // connect was answered, is ignored.
                    if (!ready && connectResponse != null) {
                        handler.removeCallbacks(connectTimeout);
                        discoverAttempts = 0;
                        discover();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    // A ready link that drops is lost; one still connecting is retried; otherwise,
                    // when connecting has already failed, nothing happens.
                    if (ready) {
                        lost();
                    } else if (connectResponse != null) {
                        retryConnect();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(() -> {
                // Ignores a second discovery result after ready, and any result after the connect
                // was answered.
                if (g != gatt || ready || connectResponse == null) {
                    return;
                }
                handler.removeCallbacks(discoverTimeout);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    ready = true;
                    BleConnectResponse response = connectResponse;
                    connectResponse = null;
                    // Status listeners hear 16 before the connect caller receives its profile.
                    notifyStatus(mac, STATUS_CONNECTED);
                    response.onResponse(REQUEST_SUCCESS, new BleGattProfile(g.getServices()));
                } else {
                    retryDiscover();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
            handler.post(() -> {
                if (g == gatt) {
                    // Maps the GATT status to 0 or -1 and finishes the running write.
                    finishRequest(REQUEST_WRITE, status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED, 0);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            handler.post(() -> {
                if (g == gatt) {
                    finishRequest(REQUEST_NOTIFY, status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED, 0);
                }
            });
        }

        @Override
        public void onMtuChanged(final BluetoothGatt g, final int mtu, final int status) {
            handler.post(() -> {
                if (g == gatt) {
                    // The mtu reported by the system is passed to the caller even when the status
                    // is a failure.
                    finishRequest(REQUEST_MTU, status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED, mtu);
                }
            });
        }

        /**
         * Before Android 13 the value is read from the characteristic.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            received(g, characteristic, characteristic.getValue());
        }

        /**
         * Android 13 and later hand the value over; the older callback is then not called.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            received(g, characteristic, value);
        }

        private void received(final BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            // The ids are read and the bytes copied on the system's callback thread before
            // posting, so a later change to the characteristic's value does not alter what is
            // delivered.
            final UUID service = characteristic.getService().getUuid();
            final UUID character = characteristic.getUuid();
            final byte[] copy = value != null ? value.clone() : new byte[0];
            handler.post(() -> {
                // Values for a characteristic that was never enabled through enableNotify are
                // dropped.
                BleNotifyResponse response = notifyResponses.get(key(service, character));
                if (g == gatt && response != null) {
                    response.onNotify(service, character, copy);
                }
            });
        }
    }
}
