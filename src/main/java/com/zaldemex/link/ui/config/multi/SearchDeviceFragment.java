/*
 * Runs a BLE scan for nearby devices that advertise one fixed service UUID, lists each distinct
 * match, and hands that list plus the config id it was opened with to SelectDeviceFragment.
 * searchState drives the screen: -1 before any scan, 1 while scanning, 0 after a scan stops or is
 * canceled, and both the ripple view and the action button read it to decide whether a tap starts
 * a scan or moves on. Only the scan callbacks change that state and the visibility of the list,
 * description and button. The central service starts once the entry animation has run, and the
 * scan is stopped on leaving to the next step or when the view is destroyed.
 */
package com.zaldemex.link.ui.config.multi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.library.base.BaseApp;
import com.zaldemex.library.bluetooth.BluetoothSearchManager;
import com.zaldemex.library.bluetooth.ScanRecordParser;
import com.zaldemex.library.bluetooth.search.SearchCallbacks;
import com.zaldemex.library.bluetooth.search.SearchRequest;
import com.zaldemex.library.bluetooth.search.SearchResult;
import com.zaldemex.library.util.BluetoothUtils;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.dialog.builder.MessageDialogBuilder;
import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.library.widget.view.QMUIFontFitTextView;
import com.zaldemex.library.widget.view.WaterRippleView;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.base.BaseRecyclerAdapter;
import com.zaldemex.link.base.BaseViewHolder;
import com.zaldemex.link.base.LinearLayoutManagerWapper;
import com.zaldemex.link.node.BleCentralService;
import com.zaldemex.link.node.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class SearchDeviceFragment extends BaseFragment {

    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.ib_right)
    QMUIAlphaImageButton mIbRight;
    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.tv_desc_title)
    TextView mTvDescTitle;
    @BindView(R.id.tv_desc_sub_title)
    QMUIFontFitTextView mTvDescSubTitle;
    @BindView(R.id.wv)
    WaterRippleView mWv;
    @BindView(R.id.state_container)
    FrameLayout mStateContainer;
    @BindView(R.id.tv_device_count)
    TextView mTvDeviceCount;
    @BindView(R.id.rv_scan_list)
    RecyclerView mRvScanList;
    @BindView(R.id.list_container)
    LinearLayout mListContainer;
    @BindView(R.id.desc_container)
    LinearLayout mDescContainer;
    @BindView(R.id.btn_action)
    QMUIAlphaButton mBtnAction;

    /**
     * Advertised service UUID that a scan result must carry to be listed; isFilteredOut compares
     * against it.
     */
    private ParcelUuid serviceUuid = new ParcelUuid(AppConstants.UUID_CEE7);

    /**
     * -1 means no scan has run yet, 1 a scan is running, 0 a scan has ended; onClick and
     * onActionClick only act on -1 or 0, so taps during a scan do nothing.
     */
    private int searchState = -1;
    /**
     * Reset at each scan start, so the list container is made visible once, on the first matching
     * result of that scan.
     */
    private boolean deviceFound;
    /**
     * Holds the deduplicated scan matches; its data list is what gets passed on to
     * SelectDeviceFragment.
     */
    private SearchAdapter deviceAdapter;

    /**
     * The config id is stored under extra_config_id and read back in onActionClick when moving to
     * the device selection step.
     */
    public static SearchDeviceFragment newInstance(String configId) {
        SearchDeviceFragment fragment = new SearchDeviceFragment();
        Bundle args = new Bundle();
        args.putString("extra_config_id", configId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_device;
    }

    @Override
    protected void initWidget(View root) {
        DensityUtil.adaptTitleBar(mTitleBar);
        mTvTitle.setVisibility(View.GONE);

        mIbLeft.setOnClickListener(v -> popBackStack());

        mRvScanList.setLayoutManager(new LinearLayoutManagerWapper(getContext(), RecyclerView.VERTICAL, false));
        deviceAdapter = new SearchAdapter(getContext(), null);
        mRvScanList.setAdapter(deviceAdapter);

        // The service is started only after the fragment's entry animation, through
        // runAfterAnimation.
        runAfterAnimation(this::startCentralService);
    }

    /**
     * Starts BleCentralService through the application context with extra_disconnection set to
     * true and extra_remove set to false; what those flags do is decided by the service.
     */
    public void startCentralService() {
        Intent intent = new Intent(BaseApp.getAppContext(), BleCentralService.class);
        intent.putExtra("extra_disconnection", true);
        intent.putExtra("extra_remove", false);
        BaseApp.getAppContext().startService(intent);
    }

    @OnClick({R.id.wv, R.id.btn_action})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wv:
                // The ripple only restarts a scan after an earlier one has ended; the very first
                // scan is started from the action button in state -1.
                if (searchState == 0) {
                    checkBleAndSearch();
                }
                break;
            case R.id.btn_action:
                onActionClick();
                break;
            default:
                break;
        }
    }

    /**
     * 检查是否支持BLE，蓝牙已开启则开始扫描，否则弹窗提示用户开启
     */
    private void checkBleAndSearch() {
        // Without BLE support the user only gets a toast and searchState is left as it was.
        if (!BluetoothUtils.isBleSupported()) {
            DensityUtil.showToast("Not support ble!");
            return;
        }
        if (BluetoothUtils.isBluetoothOn()) {
            startScan();
        } else {
            showOpenBluetoothDialog();
        }
    }

    /**
     * 显示开启蓝牙对话框
     */
    private void showOpenBluetoothDialog() {
        new MessageDialogBuilder(getContext())
                .setTitle(R.string.tips)
                .setMessage(R.string.tips_need_open_bluetooth_to_scan)
                .setCancelable(false)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.common_open_bluetooth, (dialog, which) -> {
                    BluetoothUtils.enableBluetooth();
                })
                .show();
    }

    private void onActionClick() {
        // In state 1 the button is invisible, so only -1 (start the first scan) and 0 (go on with
        // the found devices) are handled.
        switch (searchState) {
            case -1:
                checkBleAndSearch();
                break;
            case 0:
                // stopSearch is called even though state 0 means the scan has ended, so nothing is
                // left running when the next screen opens.
                stopScan();
                List<BleDevice> devices = deviceAdapter.getData();
                // The device list goes on as an ArrayList because SelectDeviceFragment stores it
                // with putParcelableArrayList.
                startFragment(SelectDeviceFragment.newInstance(getArguments().getString("extra_config_id"), (ArrayList<BleDevice>) devices));
                break;
            default:
                break;
        }
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        // Each call builds a new BLE-only request; its start, results, stop and cancel all arrive
        // through the listener below.
        SearchRequest request = new SearchRequest.SearchRequestBuilder().searchBleDevice(10 * 1000, 1).build();
        BluetoothSearchManager.getInstance().search(request, new SearchCallbacks.SearchListener() {
            @Override
            public void onSearchStarted() {
                // Starting a scan clears earlier results and hides the description, button and
                // list until a match or the stop event brings them back.
                deviceFound = false;
                searchState = 1;

                mWv.startRipple(R.drawable.btn_search_allocation);
                mDescContainer.setVisibility(View.GONE);
                mBtnAction.setVisibility(View.INVISIBLE);
                mListContainer.setVisibility(View.INVISIBLE);

                deviceAdapter.clear();
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onDeviceFounded(SearchResult result) {
                // Only results whose advertisement lists serviceUuid get through; all others are
                // dropped without notice.
                if (!isFilteredOut(result)) {
                    BleDevice bleDevice = new BleDevice(1, result.device, result.rssi);
                    // contains relies on BleDevice.equals, so a device reported several times in
                    // one scan is added once and the count only changes on a new entry.
                    if (!deviceAdapter.getData().contains(bleDevice)) {
                        deviceAdapter.add(bleDevice);
                        // The count text is formatted with the adapter's item count; for example,
                        // after the third distinct match it is formatted with 3.
                        mTvDeviceCount.setText(String.format(getString(R.string.near_devices_number), deviceAdapter.getItemCount()));
                    }
                    // The list stays invisible until the first match, so a scan with no matches
                    // leaves it hidden.
                    if (!deviceFound) {
                        mListContainer.setVisibility(View.VISIBLE);
                    }
                    deviceFound = true;
                }
            }

            @Override
            public void onSearchStopped() {
                // A stopped and a canceled scan end in the same state: the icon stops rippling and
                // the button becomes the next-step action handled for state 0.
                searchState = 0;
                mWv.showStaticIcon(R.drawable.btn_search_allocation);

                mBtnAction.setText(R.string.next_step);
                mBtnAction.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSearchCanceled() {
                searchState = 0;
                mWv.showStaticIcon(R.drawable.btn_search_allocation);

                mBtnAction.setText(R.string.next_step);
                mBtnAction.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 过滤扫描结果，只显示指定ServiceUUID的
     *
     * @param result {@link SearchResult}
     * @return true - 没有uuid不显示 false - 显示
     */
    private boolean isFilteredOut(SearchResult result) {
        // Starts as filtered, so an unparsable record or one without service UUIDs is hidden.
        // Example: a record listing only other UUIDs makes contains return false, so true is
        // returned and the device is skipped.
        boolean isFiltered = true;
        ScanRecordParser record = ScanRecordParser.parseFromBytes(result.scanRecord);
        if (record != null) {
            List<ParcelUuid> serviceUuidList = record.getServiceUuids();
            if (serviceUuidList != null) {
                isFiltered = !serviceUuidList.contains(serviceUuid);
            }
        }
        return isFiltered;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the scan so its callbacks no longer reach into this fragment's views once they are
        // gone.
        stopScan();
    }

    /*
        停止扫描
     */
    private void stopScan() {
        BluetoothSearchManager.getInstance().stopSearch();
    }

    /**
     * 搜索到的BLE列表
     */
    static class SearchAdapter extends BaseRecyclerAdapter {

        public SearchAdapter(Context context, List data) {
            super(context, data);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.search_list_item;
        }

        public void bindItem(BaseViewHolder holder, int position, BleDevice item) {
            // Only the first row shows the top line.
            holder.setVisibility(R.id.top_line, position == 0 ? View.VISIBLE : View.GONE);
            holder.setText(R.id.tv_device_name, item.getDeviceName());
        }

        @Override
        public void bindData(BaseViewHolder holder, int position, Object item) {
            // The base adapter hands items over as Object; the cast holds because only BleDevice
            // objects are added in onDeviceFounded.
            bindItem(holder, position, (BleDevice) item);
        }
    }
}
