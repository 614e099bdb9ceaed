/*
 * Lists classic Bluetooth devices found by a search, and on a tap either starts pairing or, for a
 * bonded device, asks for the headset profile proxy and connects the device over it. Shared fields
 * carry the flow: selectedDevice holds the tapped device, headsetProxy holds the bound headset
 * proxy, and scanning guards against overlapping searches. A receiver registered in initListener
 * picks up bond and headset connection changes. A finished pairing continues into connectAudio,
 * and a finished headset connect clears the connecting row and opens ClassicConnectActivity with
 * the device. The adapter shows the tapped row with a blinking icon until the selection is
 * cleared.
 */
package com.zaldemex.link.ui.device.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.library.bluetooth.BluetoothSearchManager;
import com.zaldemex.library.bluetooth.search.SearchCallbacks;
import com.zaldemex.library.bluetooth.search.SearchRequest;
import com.zaldemex.library.bluetooth.search.SearchResult;
import com.zaldemex.library.util.BluetoothUtils;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.Logger;
import com.zaldemex.library.widget.view.ListDividerDecoration;
import com.zaldemex.library.widget.view.QMUILoadingView;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseActivity;
import com.zaldemex.link.base.BaseRecyclerAdapter;
import com.zaldemex.link.base.BaseViewHolder;
import com.zaldemex.link.base.LinearLayoutManagerWapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ClassicBluetoothActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener {

    private static final String TAG = "ClassicBluetoothActivity";
    public static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    @BindView(R.id.btn_start_scan)
    Button mBtnStartScan;
    @BindView(R.id.rv_scan_list)
    RecyclerView mRvScanList;
    @BindView(R.id.loading_view)
    QMUILoadingView mLoadingView;

    /**
     * Passed to scanAdapter in initView; onDeviceFounded checks it for duplicates before adding
     * through the adapter.
     */
    private ArrayList<SearchResult> scanResults = new ArrayList<>();
    /**
     * Set in profileListener once a HEADSET proxy arrives while a device is selected; null before
     * that, after onServiceDisconnected and after onDestroy.
     */
    private BluetoothHeadset headsetProxy;
    private BluetoothStateReceiver stateReceiver;
    private ScanResultAdapter scanAdapter;
    /**
     * True from onSearchStarted until onSearchStopped or onSearchCanceled; startScan refuses a new
     * search while set, and stopScan only stops a running search.
     */
    private boolean scanning;
    /**
     * Last tapped device that is not already pairing; profileListener and the bond and headset
     * broadcasts read it to carry on the pair-then-connect chain.
     */
    private BluetoothDevice selectedDevice;
    private boolean bondPending;
    private AudioManager audioManager;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_classic_bluetooth;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRvScanList.setLayoutManager(new LinearLayoutManagerWapper(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        ListDividerDecoration itemDecoration = new ListDividerDecoration(getApplicationContext(), 1);
        mRvScanList.addItemDecoration(itemDecoration);
        scanAdapter = new ScanResultAdapter(getApplicationContext(), scanResults);
        mRvScanList.setAdapter(scanAdapter);
        // Taps on rows go to onItemClick, which is where pairing or connecting starts.
        scanAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    @Override
    protected void initListener() {
        stateReceiver = new BluetoothStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        intentFilter.addAction("android.bluetooth.headset.action.HF_INDICATORS_VALUE_CHANGED");
        intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        // Vendor specific AT command events for company id 85
        intentFilter.addCategory("android.bluetooth.headset.intent.category.companyid.85");
        // Highest priority so this receiver comes first among ordered receivers for these actions;
        // it stays registered until onDestroy.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(stateReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Any running search is stopped before the receiver and the headset proxy are released.
        stopScan();
        unregisterReceiver(stateReceiver);
        stateReceiver = null;
        // Hands the headset proxy bound in profileListener back to the adapter.
        BluetoothUtils.getBluetoothAdapter().closeProfileProxy(BluetoothProfile.HEADSET, headsetProxy);
        profileListener = null;
        selectedDevice = null;
        headsetProxy = null;
        super.onDestroy();
    }

    @OnClick({R.id.btn_start_scan, R.id.btn_remove_bond, R.id.ib_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_remove_bond:
                // Unpairs every bonded device the adapter reports, not only the devices shown in
                // the list.
                List<BluetoothDevice> devices = BluetoothUtils.getBondedDevices();
                for (int i = 0; i < devices.size(); i++) {
                    removeBond(devices.get(i));
                }
                break;
            case R.id.btn_start_scan:
                startScan();
                break;
        }
    }

    // removeBond is a hidden API, so it is invoked through reflection
    private boolean removeBond(BluetoothDevice device) {
        try {
            Method method = BluetoothDevice.class.getMethod("removeBond");
            method.setAccessible(true);
            return (boolean) method.invoke(device);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only when reflection fails; the exception has already been printed.
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void createBond(BluetoothDevice device) {
        // The device class is read only for the log. The outcome arrives later as
        // ACTION_BOND_STATE_CHANGED, and the receiver calls connectAudio once selectedDevice reads
        // BOND_BONDED.
        Logger.debug(TAG, "Create bond,device major is " + device.getBluetoothClass().getMajorDeviceClass());
        bondPending = true;
        device.createBond();
    }


    private void connectAudio(BluetoothDevice device) {
        // Only the AUDIO_VIDEO major class goes on to the headset profile; any other class is only
        // logged.
        int deviceType = device.getBluetoothClass().getMajorDeviceClass();
        Logger.debug(TAG, "Connect device,device major is " + deviceType);
        if (deviceType == BluetoothClass.Device.Major.AUDIO_VIDEO) {
            // The proxy arrives asynchronously in profileListener.onServiceConnected, which reads
            // selectedDevice when it fires, not at this call.
            BluetoothUtils.getBluetoothAdapter().getProfileProxy(this, profileListener, BluetoothProfile.HEADSET);
        } else {
            Logger.debug(TAG, "Not support audio video!");
        }
    }

    /**
     * HEADSET branch: the proxy is kept in headsetProxy. If the device is already connected, the
     * page opens right away. Otherwise a connect is requested, and its result comes back as a
     * headset connection broadcast that clears the list selection and, once connected, opens the
     * page. This class only requests the HEADSET proxy.
     */
    private BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Logger.debug(TAG, "onServiceConnected:profile = " + profile);
            if (profile == BluetoothProfile.HEADSET) {
                if (selectedDevice == null) {
                    Logger.debug(TAG, "BluetoothDevice is NULL");
                } else {
                    // The adapter and the receiver both read headsetProxy, so they skip connection
                    // checks until this point. A proxy bound by an earlier tap is closed.
                    if (headsetProxy != null && headsetProxy != proxy) {
                        BluetoothUtils.getBluetoothAdapter().closeProfileProxy(BluetoothProfile.HEADSET, headsetProxy);
                    }
                    headsetProxy = (BluetoothHeadset) proxy;
                    if (headsetProxy.getConnectionState(selectedDevice) == BluetoothProfile.STATE_CONNECTED) {
                        DensityUtil.showToast(R.string.hfp_connected);
                        openConnectPage(selectedDevice);
                    } else {
                        // connect is a hidden API on the profile proxy
                        try {
                            Method connect = BluetoothHeadset.class.getMethod("connect", BluetoothDevice.class);
                            connect.setAccessible(true);
                            connect.invoke(headsetProxy, selectedDevice);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // No broadcast follows, so the row stops blinking here.
                            DensityUtil.showToast(R.string.conn_failed);
                            scanAdapter.setCurSelectedPos(-1);
                            scanAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (profile == BluetoothProfile.A2DP) {
                if (selectedDevice == null) {
                    Logger.debug(TAG, "BluetoothDevice is NULL");
                } else {
                    // Same check-then-connect pattern for A2DP, but the proxy is not kept, no page
                    // opens, and a failed connect is only printed.
                    BluetoothA2dp a2dp = (BluetoothA2dp) proxy;
                    if (a2dp.getConnectionState(selectedDevice) == BluetoothProfile.STATE_CONNECTED) {
                        DensityUtil.showToast(R.string.ble_connected);
                    } else {
                        try {
                            Method connect = BluetoothA2dp.class.getMethod("connect", BluetoothDevice.class);
                            connect.setAccessible(true);
                            connect.invoke(a2dp, selectedDevice);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            Logger.debug(TAG, "onServiceDisconnected:profile = " + profile);
            if (profile == BluetoothProfile.HEADSET) {
                // While null, the adapter and the receiver skip their connection checks until a
                // new proxy is bound.
                headsetProxy = null;
            }
        }
    };

    private void startScan() {
        if (scanning) {
            DensityUtil.showToast(R.string.is_scanning);
        } else {
            // Old results and the selection are dropped so each search starts from an empty,
            // unselected list.
            scanAdapter.clear();
            scanAdapter.setCurSelectedPos(-1);
            SearchRequest request = new SearchRequest.SearchRequestBuilder()
                    .searchClassicDevice(5000, 2)
                    .build();
            BluetoothSearchManager.getInstance().search(request, new SearchCallbacks.SearchListener() {
                @Override
                public void onSearchStarted() {
                    Logger.debug(TAG, "onSearchStarted");
                    scanning = true;
                    mLoadingView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onDeviceFounded(SearchResult device) {
                    // Uses SearchResult equality, so a result equal to one already listed is not
                    // added twice during the search.
                    if (!scanResults.contains(device)) {
                        Logger.debug(TAG, "onDeviceFounded:" + device.toString());
                        scanAdapter.add(device);
                    }
                }

                @Override
                public void onSearchStopped() {
                    Logger.debug(TAG, "onSearchStopped");
                    scanning = false;
                    mLoadingView.setVisibility(View.GONE);
                }

                @Override
                public void onSearchCanceled() {
                    Logger.debug(TAG, "onSearchCanceled");
                    // A cancel resets the same state as a normal stop.
                    scanning = false;
                    mLoadingView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onItemClick(View v, int pos) {
        // Any search is stopped before pairing or connecting starts.
        stopScan();
        SearchResult result = (SearchResult) scanAdapter.getItem(pos);
        // A device that is still pairing is left alone: the tap only shows a toast, and the
        // selection and selectedDevice stay as they were.
        if (result.device.getBondState() == BluetoothDevice.BOND_BONDING) {
            DensityUtil.showToast(R.string.pairing);
        } else {
            // The row is marked before the bond state is acted on. BOND_BONDED connects straight
            // away, and BOND_NONE starts pairing, which the bond broadcast later continues into
            // connectAudio.
            scanAdapter.refreshItemState(pos);
            selectedDevice = result.device;
            if (result.device.getBondState() == BluetoothDevice.BOND_BONDED) {
                connectAudio(result.device);
            } else if (result.device.getBondState() == BluetoothDevice.BOND_NONE) {
                createBond(result.device);
            }
        }
    }

    private void openConnectPage(BluetoothDevice device) {
        // The device travels as the "device" extra, which works because BluetoothDevice is
        // Parcelable.
        Intent intent = new Intent(this, ClassicConnectActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    private void stopScan() {
        if (scanning) {
            BluetoothSearchManager.getInstance().stopSearch();
        }
    }

    private class ScanResultAdapter extends BaseRecyclerAdapter {
        /**
         * One animation shared by all rows: alpha fades from 0.1 to 1.0 over 1000 ms, reverses and
         * repeats forever until a row clears it.
         */
        AlphaAnimation blinkAnimation = new AlphaAnimation(0.1F, 1.0F);

        public ScanResultAdapter(Context context, List<SearchResult> devices) {
            super(context, devices);
            blinkAnimation.setDuration(1000);
            blinkAnimation.setInterpolator(new DecelerateInterpolator());
            blinkAnimation.setRepeatCount(Animation.INFINITE);
            blinkAnimation.setRepeatMode(Animation.REVERSE);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.scan_classic_list_item;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void bindData(BaseViewHolder holder, int position, Object item) {
            bindSearchResult(holder, position, (SearchResult) item);
        }

        @SuppressLint("DefaultLocale")
        public void bindSearchResult(BaseViewHolder holder, int position, SearchResult result) {
            TextView tvName = holder.getTextView(R.id.tv_device_name);
            TextView tvAddress = holder.getTextView(R.id.tv_device_mac);
            ImageView ivArrow = holder.getImageView(R.id.iv_arrow);
            ImageView ivBle = holder.getImageView(R.id.iv_ble);
            tvName.setText(result.getName());
            tvAddress.setText(result.getAddress());
            // The row at getCurSelectedPos shows the blinking connecting icon and ignores taps.
            // Every other row is explicitly reset because a recycled holder may still carry the
            // selected look.
            if (position == getCurSelectedPos()) {
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                ivArrow.setVisibility(View.GONE);
                ivBle.setVisibility(View.VISIBLE);
                ivBle.setImageResource(R.drawable.icon_connecting);
                ivBle.startAnimation(blinkAnimation);
                holder.itemView.setClickable(false);
            } else {
                holder.itemView.setClickable(true);
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                ivArrow.setVisibility(View.VISIBLE);
                ivBle.setVisibility(View.GONE);
                ivBle.clearAnimation();
            }
            // Apart from the selection, any device the headset proxy reports as connected gets the
            // connected label appended in full-width parentheses and the accent color. With no
            // proxy bound, no row is checked.
            if (headsetProxy != null) {
                if (headsetProxy.getConnectionState(result.device) == BluetoothProfile.STATE_CONNECTED) {
                    tvName.setText(String.format("%s%s", result.getName(), "（" + getString(R.string.device_connected) + "）"));
                    tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                }
            }
        }
    }

    class BluetoothStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();
            Logger.debug(TAG, "Receive action:" + intent.toString());
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Adapter power changes are only logged.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    case BluetoothAdapter.STATE_OFF:
                        Logger.debug(TAG, "Bluetooth is off");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Logger.debug(TAG, "Bluetooth is on");
                        break;
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // The -1 default means a missing extra matches neither case.
                switch (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)) {
                    case BluetoothDevice.BOND_BONDED:
                        Logger.debug(TAG, "BluetoothDevice bonded");
                        break;
                    case BluetoothDevice.BOND_NONE:
                        Logger.debug(TAG, "BluetoothDevice unbonded");
                        break;
                }
                // Every bond change, for any device, re-checks selectedDevice. For example,
                // tapping an unbonded device runs createBond; the later broadcast finds it
                // BOND_BONDED and calls connectAudio, which requests the headset proxy.
                if (selectedDevice != null) {
                    Logger.debug(TAG, "BluetoothDevice bond state:" + selectedDevice.getBondState());
                    if (selectedDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                        connectAudio(selectedDevice);
                    }
                }
            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1)) {
                    case BluetoothAdapter.STATE_CONNECTED:
                        Logger.debug(TAG, "Bluetooth connected");
                        break;
                    case BluetoothAdapter.STATE_DISCONNECTED:
                        Logger.debug(TAG, "Bluetooth disconnected");
                        break;
                }
            } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                switch (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)) {
                    case BluetoothProfile.STATE_CONNECTED:
                        Logger.debug(TAG, "BluetoothHeadset connected");
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        Logger.debug(TAG, "BluetoothHeadset disconnected");
                        break;
                }
                // Connected and disconnected both clear the selection, which stops the blinking
                // row; connected also opens the page. Intermediate states leave it unchanged.
                if (headsetProxy != null && selectedDevice != null) {
                    int state = headsetProxy.getConnectionState(selectedDevice);
                    if (state == BluetoothProfile.STATE_CONNECTED) {
                        scanAdapter.setCurSelectedPos(-1);
                        scanAdapter.notifyDataSetChanged();
                        openConnectPage(selectedDevice);
                    } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                        scanAdapter.setCurSelectedPos(-1);
                        scanAdapter.notifyDataSetChanged();
                    }

                }
            } else if (BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT.equals(action)) {
                Logger.debug(TAG, "AT Command incoming");
            } else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
                switch (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)) {
                    case BluetoothHeadset.STATE_AUDIO_CONNECTED:
                        Logger.debug(TAG, "BluetoothHeadset audio connected");
                        break;
                    case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
                        Logger.debug(TAG, "BluetoothHeadset audio disconnected");
                        break;
                }
            } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                switch (intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)) {
                    case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                        Logger.debug(TAG, "Bluetooth sco audio connected");
                        break;
                    case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                        Logger.debug(TAG, "Bluetooth sco audio connecting");
                        break;
                    case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                        Logger.debug(TAG, "Bluetooth sco audio disconnected");
                        break;
                    case AudioManager.SCO_AUDIO_STATE_ERROR:
                        Logger.debug(TAG, "Bluetooth sco audio error");
                        break;
                }
            } else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                // Only the current ring-stream volume is logged.
                int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
                Logger.debug(TAG, "streamVolume:" + streamVolume);
            }


        }
    }
}
