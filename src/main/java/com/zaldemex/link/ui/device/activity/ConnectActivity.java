/*
 * Scans for nearby devices through DeviceScanPresenter, lists them sorted by signal strength, and
 * lets the user pick one to connect to. A status area moves through idle, scanning, awaiting
 * confirmation, success and failure. The presenter calls back through the BleDeviceView methods,
 * which update the device list or set mState before updateStateView redraws the icon and texts.
 * Tapping a row marks it selected in ScanListAdapter and asks the presenter to connect. A failure
 * clears the selection and opens a retry dialog, while success opens MainActivity with the device
 * address after one second. A receiver registered between onStart and onStop starts or stops
 * scanning as the Bluetooth adapter turns on or off.
 */
package com.zaldemex.link.ui.device.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.library.base.BasePresenter;
import com.zaldemex.library.util.BluetoothUtils;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.Logger;
import com.zaldemex.library.util.Preconditions;
import com.zaldemex.library.util.RunningMedian;
import com.zaldemex.library.widget.dialog.BottomDialog;
import com.zaldemex.library.widget.dialog.builder.MessageDialogBuilder;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.library.widget.view.WaterRippleView;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseMvpActivity;
import com.zaldemex.link.base.BaseRecyclerAdapter;
import com.zaldemex.link.base.BaseViewHolder;
import com.zaldemex.link.base.LinearLayoutManagerWapper;
import com.zaldemex.link.entity.ConnectConfig;
import com.zaldemex.link.node.BleDevice;
import com.zaldemex.link.node.ConnectionFailedReason;
import com.zaldemex.link.ui.device.presenter.DeviceScanPresenter;
import com.zaldemex.link.ui.device.view.BleDeviceView;
import com.zaldemex.link.ui.main.MainActivity;
import com.zaldemex.link.ui.web.WebActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ConnectActivity extends BaseMvpActivity implements BaseRecyclerAdapter.OnItemClickListener, BleDeviceView {
	
	// 扫描结果展示
	@BindView(R.id.rv_scan_list)
	RecyclerView mRvScanList;
	@BindView(R.id.tv_title)
	TextView mTvTitle;
	@BindView(R.id.wv)
	WaterRippleView mWv;
	@BindView(R.id.tv_desc_title)
	TextView mTvDescTitle;
	@BindView(R.id.tv_desc_sub_title)
	TextView mTvDescSubTitle;
	@BindView(R.id.tv_connect_later)
	TextView mTvConnectLater;
	@BindView(R.id.ib_left)
	QMUIAlphaImageButton mIbLeft;
	@BindView(R.id.iv_connect_success)
	ImageView mIvConnectSuccess;
	@BindView(R.id.list_container)
	LinearLayout mListContainer;
	private ScanListAdapter mAdapter;
	
	/**
	 * Set once the first result is shown, so the hidden list is made visible once per scan;
	 * showScanning resets it.
	 */
	private boolean hasFoundDevice;
	private BluetoothStateReceiver mStateReceiver;
	private IntentFilter mIntentFilter;
	private HashSet<BleDevice> mDeviceSet = new HashSet<>();
	private HashMap<String, RunningMedian> mDeviceMap = new HashMap<>();
	/**
	 * Passed to the adapter as its data. showDevice searches and sorts this list and then notifies
	 * the adapter.
	 */
	private ArrayList<BleDevice> mDeviceList = new ArrayList<>();
	/**
	 * Built once by showFailedDialog together with mRetryDialog and reused; later calls only
	 * change the title.
	 */
	private BottomDialog.ListBuilder mDialogBuilder;
	private BottomDialog mRetryDialog;
	/**
	 * Read from the starting bundle. If it holds a MAC, onBackPressed asks the presenter to
	 * reconnect.
	 */
	private ConnectConfig mConfig;
	/**
	 * -1 is the idle state, set before any scan and whenever loading stops; only a tap on the
	 * state container restarts a scan from it.
	 */
	private int mState = -1; // 0 scan, 1-connect , 2-wait response 3-  success 4-failed
	
	private static class ScanListAdapter extends BaseRecyclerAdapter {
		
		/**
		 * One animation instance is shared by every row, but only the selected row runs it. Alpha
		 * goes from 0.1 to 1 over 1000 ms and back, so one full pulse takes 2 s.
		 */
		AlphaAnimation blinkAnimation = new AlphaAnimation(0.1f, 1.0f);
		
		public ScanListAdapter(Context context, List mDatas) {
			super(context, mDatas);
			// 绿色的呼吸动画
			blinkAnimation.setDuration(1000);
			// set infinite blinking:
			blinkAnimation.setInterpolator(new DecelerateInterpolator());
			blinkAnimation.setRepeatCount(Animation.INFINITE);
			blinkAnimation.setRepeatMode(Animation.REVERSE);
		}
		
		@Override
		public int getItemLayoutId(int viewType) {
			return R.layout.scan_list_item;
		}
		
		@Override
		public void bindData(BaseViewHolder holder, int position, Object item) {
			bindDeviceItem(holder, position, (BleDevice) item);
		}
		
		public void bindDeviceItem(BaseViewHolder holder, int position, BleDevice device) {
			TextView name = holder.getTextView(R.id.tv_device_name);
			ImageView imageView = holder.getImageView(R.id.iv_arrow);
			ImageView ivBluetooth = holder.getImageView(R.id.iv_ble);
			View viewLine = holder.getView(R.id.top_line);
			// Only the first row shows the top divider line.
			if (position == 0) {
				viewLine.setVisibility(View.VISIBLE);
			} else {
				viewLine.setVisibility(View.GONE);
			}
			name.setText(device.getDeviceName());
			// The selected row is drawn in the accent colour with a pulsing connecting icon
			// instead of the arrow. It also ignores clicks, so the same device can't be connected
			// twice.
			if (position == this.getCurSelectedPos()) {
				name.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
				imageView.setVisibility(View.GONE); // 隐藏 》箭头
				ivBluetooth.setVisibility(View.VISIBLE);
				// 绿色蓝牙图标更换
				ivBluetooth.setImageResource(R.drawable.icon_connecting);
				ivBluetooth.startAnimation(blinkAnimation);
				holder.itemView.setClickable(false);
			} else {
				// Rows are recycled, so an unselected row must undo every change above, including
				// stopping the animation.
				holder.itemView.setClickable(true);
				name.setTextColor(ContextCompat.getColor(mContext, R.color.white));
				imageView.setVisibility(View.VISIBLE);
				ivBluetooth.setVisibility(View.GONE);
				ivBluetooth.clearAnimation();
			}
		}
	}
	
	/**
	 * Puts the strongest signal first: comparing rhs to lhs reverses the natural order, so RSSI
	 * -40 sorts ahead of -70. Equal RSSI falls back to the address, also in descending order.
	 */
	private Comparator<BleDevice> DEVICE_COMPARATOR = (lhs, rhs) -> {
		// Using RSSI values to sort devices.
		int result = Integer.valueOf(rhs.getRssi()).compareTo(lhs.getRssi());
		if (result == 0) {
			// using bluetooth address when RSSI is equals.
			result = rhs.getAddress().compareTo(lhs.getAddress());
		}
		return result;
	};
	
	@Retention(RetentionPolicy.SOURCE)
	@interface State {
	
	}
	
	@Override
	protected BasePresenter createPresenter() {
		return newPresenter();
	}
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_device_connect;
	}
	
	@Override
	protected void initBundle(Bundle bundle) {
		if (bundle != null) {
			mConfig = bundle.getParcelable("key_connect_config");
		}
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		mTvTitle.setVisibility(View.GONE);
		mRvScanList.setLayoutManager(new LinearLayoutManagerWapper(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
		mRvScanList.setHasFixedSize(true);
		// 初始3个高度
		mRvScanList.getLayoutParams().height = DensityUtil.dp2px(52f) * 3;
		mAdapter = new ScanListAdapter(getApplicationContext(), mDeviceList);
		mRvScanList.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(this);
		mIbLeft.setOnClickListener(view -> onBackPressed());
		// Scanning starts right away, even while the permission prompt is open;
		// onRequestPermissionsResult starts it again once access is granted.
		requestLocationPermissions();
		startScan();
	}
	
	@Override
	public void onBackPressed() {
		// Leaving with a remembered device MAC asks the presenter to reconnect to it before the
		// screen closes.
		if (mConfig != null && mConfig.getMac() != null) {
			((DeviceScanPresenter) presenter).reconnect(mConfig);
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.v_fragment_pop_enter, R.anim.v_fragment_exit);
	}
	
	private void requestLocationPermissions() {
		// Android M Permission check
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The prompt appears if any of the three permissions is missing, and it asks for all
			// three with request code 0.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
					PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{
						Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.READ_EXTERNAL_STORAGE,}, 0);
			}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The scan started in initView hears nothing without location permission, so it starts
		// again once the user grants it.
		if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startScan();
		}
	}
	
	private void startScan() {
		// Without BLE support no scan is tried. With Bluetooth off, the user is offered to turn it
		// on, and the receiver's STATE_ON branch then starts the scan.
		if (!BluetoothUtils.isBleSupported()) {
			DensityUtil.showToast("Not support ble!");
			return;
		}
		if (BluetoothUtils.isBluetoothOn()) {
			((DeviceScanPresenter) presenter).startScan();
		} else {
			showOpenBluetoothDialog();
		}
	}
	
	@Override
	protected void initData() {
	
	}
	
	@Override
	protected void initListener() {
		// The receiver and filter built here are registered in onStart and unregistered in onStop,
		// so state broadcasts are handled only while the screen is visible. The filter also lists
		// discovery and scan-mode actions, but onReceive acts only on ACTION_STATE_CHANGED.
		mStateReceiver = new BluetoothStateReceiver();
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		mIntentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		mIntentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		mIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver(mStateReceiver, mIntentFilter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// stop scan
		((DeviceScanPresenter) presenter).stopScan();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (mStateReceiver != null) {
			unregisterReceiver(mStateReceiver);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mStateReceiver = null;
		DensityUtil.release();
	}
	
	public static void start(Context context, ConnectConfig config) {
		Intent intent = new Intent(context, ConnectActivity.class);
		Bundle bundle = new Bundle();
		// This key must match the one initBundle reads.
		bundle.putParcelable("key_connect_config", config);
		intent.putExtras(bundle);
		context.startActivity(intent);
		if (context instanceof Activity) {
			// 修改全局转场动画
			((Activity) context).overridePendingTransition(R.anim.v_fragment_enter, R.anim.v_fragment_pop_exit);
		}
	}
	
	protected DeviceScanPresenter newPresenter() {
		return new DeviceScanPresenter();
	}
	
	@Override
	public void showDisconnected(String address) {
	}
	
	public void onScanPaused() {
	}
	
	public void onScanCleared() {
	}
	
	@Override
	public void showScanning() {
		// A fresh scan empties the list and hides it until showDevice reports the first device.
		mState = 0;
		hasFoundDevice = false;
		updateStateView();
		mAdapter.clear();
		mListContainer.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void showDevice(BleDevice device) {
		// A device already in the list is matched through the list's equality check, and it keeps
		// its position while only its RSSI history grows. New devices are appended unsorted.
		int index = mDeviceList.indexOf(device);
		if (index >= 0) {
			BleDevice existing = mDeviceList.get(index);
			RunningMedian runningMedian = existing.getRssiHistory();
			
			runningMedian.add(device.getRssi());
			// Dont sort here, keep array index.
			if (runningMedian.getCount() < 30) {
				return;
			}
			// Adjusting median
			existing.setRssi((int) runningMedian.getMedian());
			runningMedian.clear();
			Collections.sort(mDeviceList, DEVICE_COMPARATOR);
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter.add(device);
		}
		// 在没有任何搜索结果的情况下，第一次发现setVisible
		if (!hasFoundDevice) {
			mListContainer.setVisibility(View.VISIBLE);
		}
		hasFoundDevice = true;
	}
	
	@Override
	public void showLoading() {
		Logger.debug(TAG, "onScanStopped");
		// showLoading and hideLoading both return the status area to the idle state -1.
		mState = -1;
		updateStateView();
	}
	
	@Override
	public void hideLoading() {
		Logger.debug(TAG, "onScanStopped");
		mState = -1;
		updateStateView();
	}
	
	@Override
	public void showConnected(String address) {
		Logger.debug(TAG, "onConnectSuccess");
		mState = 3;
		updateStateView();
		// The success view stays up for 1000 ms before MainActivity opens with the connected
		// address and this screen closes.
		DensityUtil.postDelayed(() -> {
			MainActivity.start(this, address);
			finish();
			overridePendingTransition(R.anim.v_fragment_pop_enter, R.anim.v_fragment_exit);
		}, 1000);
	}
	
	@Override
	public void showAwaitingConfirm(String address) {
		Logger.debug(TAG, "onConnectConfirm");
		// wait remote confirm
		// update UI
		mState = 2;
		updateStateView();
	}
	
	@Override
	public void showDeviceError(int error, String errorMsg) {
		Logger.debug(TAG, "onConnectFailed:code = " + error);
		// Errors are ignored unless a row is selected, so a failure that arrives after the
		// selection was cleared opens no second dialog.
		if (mAdapter.getCurSelectedPos() >= 0) {
			// -1 clears the selection, which makes every row clickable again.
			mAdapter.refreshItemState(-1);
			// refresh UI
			mState = 4;
			updateStateView();
			int strId;
			switch (error) {
				case ConnectionFailedReason.TIMEOUT:
					strId = R.string.search_dialog_title_connect_timeout;
					break;
				case ConnectionFailedReason.DENIED:
					strId = R.string.search_dialog_title_connect_reject;
					break;
				case ConnectionFailedReason.LOWPOWER:
					strId = R.string.search_dialog_title_connect_failed_low_power;
					break;
				default:
					strId = R.string.search_dialog_title_connected_failed;
					break;
			}
			showFailedDialog(strId);
		}
	}
	
	@OnClick({R.id.state_container, R.id.tv_connect_later})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.state_container:
				if (mState == -1) {
					// start search if its in waiting state
					startScan();
				}
				break;
			case R.id.tv_connect_later:
				// 1. stop scan 2. disconnect 3. show retry dialog
				((DeviceScanPresenter) presenter).stopScan();
				((DeviceScanPresenter) presenter).disconnect(false);
				// Clearing the selection lets the user pick the same device again after a retry.
				mAdapter.refreshItemState(-1);
				showFailedDialog(R.string.search_dialog_title_disconnect);
				break;
			default:
				break;
		}
	}
	
	// List item click
	@Override
	public void onItemClick(View view, int position) {
		// Tapping the row already being connected does nothing, and tapping another row moves the
		// selection and starts a new connect. mState becomes 1 without calling updateStateView,
		// since state 1 has no view of its own.
		if (position != mAdapter.getCurSelectedPos()) {
			mAdapter.refreshItemState(position);
			BleDevice device = (BleDevice) mAdapter.getItem(position);
			((DeviceScanPresenter) presenter).connectDevice(device);
			mState = 1;
		}
	}
	
	private void showOpenBluetoothDialog() {
		new MessageDialogBuilder(this)
				.setTitle(R.string.tips)
				.setMessage(R.string.tips_need_open_bluetooth_to_scan)
				.setCancelable(false)
				.setNegativeButton(R.string.dialog_cancel, null)
				.setPositiveButton(R.string.common_open_bluetooth, (dialog, which) -> {
					// The scan doesn't start here; it starts from BluetoothStateReceiver when the
					// adapter reports STATE_ON.
					BluetoothUtils.enableBluetooth();
				}).show();
	}
	
	public void showFailedDialog(@StringRes int titleId) {
		// Built on first use with the first three entries of the dialog_retry_connect array, then
		// reused so that later calls only change the title.
		if (mRetryDialog == null || mDialogBuilder == null) {
			String[] items = DensityUtil.getStringArray(R.array.dialog_retry_connect);
			// show dialog
			mDialogBuilder = new BottomDialog.ListBuilder(this);
			mRetryDialog = mDialogBuilder.setGravity(Gravity.CENTER)
					.setTitle(titleId)
					.addItem(items[0])
					.addItem(items[1])
					.addItem(items[2])
					.setItemTextColor(R.color.text_select_color)
					.setOnItemClickListener((dialog, itemView, position, text) -> {
						// Item 0 starts a new scan, item 1 opens a help page chosen by
						// Preconditions.isChinese(), and item 2 opens MainActivity with no device
						// address.
						switch (position) {
							case 0:
								startScan();
								break;
							case 1:
								if (Preconditions.isChinese()) {
									WebActivity.launch(ConnectActivity.this, "https://support.example/resources/c_h.html");
								} else {
									WebActivity.launch(ConnectActivity.this, "https://support.example/resources/c_h_en.html");
								}
								break;
							case 2:
								MainActivity.start(this, null);
								break;
							default:
								break;
						}
					}).create();
		}
		// 只更新title
		mDialogBuilder.getTitleView().setText(titleId);
		// The dialog is shown only when it isn't already open and isActivated() returns true; a
		// dialog that is already open just gets the new title.
		if (!mRetryDialog.isShowing() && this.isActivated()) {
			mRetryDialog.show();
		}
	}
	
	/**
	 * Redraws the status area for mState. State 1 leaves the previous view in place, and states 3
	 * and 4 hide the device list.
	 */
	private void updateStateView() {
		switch (mState) {
			case -1:
				mWv.showStaticIcon(R.drawable.icon_search_waiting);
				mTvDescSubTitle.setText(R.string.search_please_select_the_device_to_connect);
				break;
			case 0:
				mWv.startRipple(R.drawable.icon_search);
				mTvDescTitle.setText(R.string.search_title_desc_scan);
				mTvDescSubTitle.setText(R.string.search_sub_title_desc_scan);
				break;
			case 1:
				break;
			case 2:
				// icon 静止波纹，标题为：遥控器连接中，副标题:请确认连接
				mWv.showStaticIcon(R.drawable.icon_search_waiting);
				mTvDescTitle.setText(R.string.search_title_desc_makesupre);
				mTvDescSubTitle.setText(R.string.search_sub_title_desc_makesure);
				break;
			case 3:
				mListContainer.setVisibility(View.INVISIBLE);
				mWv.setVisibility(View.GONE);
				mIvConnectSuccess.setVisibility(View.VISIBLE);
				mTvDescTitle.setText(R.string.search_title_desc_success);
				mTvDescSubTitle.setText(R.string.search_sub_title_desc_success);
				break;
			case 4:
				mListContainer.setVisibility(View.INVISIBLE);
				mTvDescTitle.setText(R.string.search_title_desc_failed);
				mTvDescSubTitle.setText(R.string.search_sub_title_desc_failed);
				// title:错误文案，点击屏幕 重新搜索
				break;
			default:
				break;
		}
	}
	
	class BluetoothStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
				// A missing extra reads as 0, which matches neither case and is ignored.
				int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				switch (bluetoothState) {
					case BluetoothAdapter.STATE_ON:
						((DeviceScanPresenter) presenter).startScan();
						break;
					case BluetoothAdapter.STATE_OFF:
						((DeviceScanPresenter) presenter).stopScan();
						break;
					default:
						break;
				}
			}
			
		}
	}
}
