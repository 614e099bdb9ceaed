/*
 * Shows a classic Bluetooth search for earphones and lets the user pick one for the paired device
 * to connect. Two things run side by side: the presenter searches from the phone and fills the
 * list through the ScanView callbacks, while EarPhoneCommands asks the device to scan and connect.
 * The device's replies arrive as EarPhoneEvent objects on the EventBus and drive the status texts.
 * The adapter's selected position marks the row being connected, and it is reset to -1 whenever a
 * new search starts or a connection fails.
 */
package com.zaldemex.link.ui.earphone.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.protobuf.Message;
import com.zaldemex.library.util.BluetoothUtils;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.Logger;
import com.zaldemex.library.util.Preconditions;
import com.zaldemex.library.widget.dialog.BottomDialog;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.library.widget.view.QMUIAlphaTextView;
import com.zaldemex.library.widget.view.WaterRippleView;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.base.BaseMvpFragment;
import com.zaldemex.link.base.BaseRecyclerAdapter;
import com.zaldemex.link.base.BaseViewHolder;
import com.zaldemex.link.base.LinearLayoutManagerWapper;
import com.zaldemex.link.node.BleDevice;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarConnectState;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarConnectState.SEAL_BTEAR_CONN_RESULT;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarScanControl;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarScanControl.SEAL_BTEAR_CONTROL;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarScanControl.SEAL_BTEAR_SCAN_RESULT;
import com.zaldemex.link.ui.earphone.command.EarPhoneCommands;
import com.zaldemex.link.ui.earphone.event.EarPhoneEvent;
import com.zaldemex.link.ui.earphone.presenter.EarPhoneScannerPresenter;
import com.zaldemex.link.ui.earphone.presenter.ScanView;
import com.zaldemex.link.ui.web.WebActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EarPhoneScannerFragment extends BaseMvpFragment<EarPhoneScannerPresenter> implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener, ScanView {

    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.ib_right)
    QMUIAlphaImageButton mIbRight;
    @BindView(R.id.list_container)
    LinearLayout mListContainer;
    @BindView(R.id.rv_scan_list)
    RecyclerView mRvScanList;
    @BindView(R.id.tv_connect_later)
    QMUIAlphaTextView mTvConnectLater;
    @BindView(R.id.state_container)
    FrameLayout mStateContainer;
    @BindView(R.id.wv)
    WaterRippleView mWv;
    @BindView(R.id.iv_connect_success)
    ImageView mIvConnectSuccess;
    @BindView(R.id.tv_desc_title)
    TextView mTvDescTitle;
    @BindView(R.id.tv_desc_sub_title)
    TextView mTvDescSubTitle;

    /**
     * True once the list container has been made visible during the current search; onScanStart
     * resets it, so the list stays hidden until the first results arrive.
     */
    private boolean listShown;
    /**
     * Counts the scan-start replies that were not OK during the current search; startScanning
     * resets it.
     */
    private int scanStartRetries;
    private ArrayList<BleDevice> devices = new ArrayList<>();

    /**
     * Created in initWidget; the click handlers and startScanning use it, so they must not run
     * before initWidget.
     */
    private DeviceAdapter adapter;

    public static EarPhoneScannerFragment newInstance() {
        EarPhoneScannerFragment fragment = new EarPhoneScannerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ear_phone_scanner;
    }

    @Override
    protected void initWidget(View root) {
        DensityUtil.adaptTitleBar(mTitleBar);
        mTvTitle.setVisibility(View.GONE);

        // init recycler view
        mRvScanList.setLayoutManager(new LinearLayoutManagerWapper(getContext(), OrientationHelper.VERTICAL, false));
        // The adapter starts with no data, and showDevices fills it later.
        mRvScanList.setAdapter(adapter = new DeviceAdapter(getContext(), null));
        bindListeners();

        startScanning();

        // Registered here and unregistered in onDestroy, so EarPhoneEvents reach onEventMainThread
        // from initWidget until the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    private void bindListeners() {
        adapter.setOnItemClickListener(this);
        mIbLeft.setOnClickListener(this);
        mTvConnectLater.setOnClickListener(this);
        mWv.setOnClickListener(this);
    }

    @Override
    public BaseFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }

    /**
     * Stops the phone-side search whenever the fragment stops; the device-side scan is not stopped
     * here.
     */
    @Override
    public void onStop() {
        super.onStop();
        presenter.stopScan();
    }

    @Override
    protected EarPhoneScannerPresenter createPresenter() {
        return new EarPhoneScannerPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stopScan();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                popBackStack();
                break;
            case R.id.tv_connect_later:
                showRetryDialog(R.string.not_fount_my_want_bt_ear);
                break;
            case R.id.wv:
                // A running ripple means a search is in progress, so a tap then only shows a toast
                // instead of starting a second search.
                if (!mWv.isAutoRunning()) {
                    startScanning();
                } else {
                    DensityUtil.showToast(R.string.scanning);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The phone-side search is stopped first, so no more results replace the list while a row
        // is being connected.
        presenter.stopScan();
        mTvDescTitle.setText(R.string.connect_bt_ear_ing);
        mTvDescSubTitle.setText(R.string.please_kaojin_between_device_btear);

        // 重复点击当前设备的情况
        if (position != adapter.getCurSelectedPos()) {
            // refreshItemState marks this row as selected, and bindItem then draws it as
            // connecting and makes it unclickable.
            adapter.refreshItemState(position);
            BleDevice device = (BleDevice) adapter.getItem(position);
            EarPhoneCommands.sendConnect(device);
        }
    }

    /**
     * Receives earphone events posted on the EventBus, on the main thread.
     *
     * @param event EarPhoneEvent
     */
    public void onEventMainThread(EarPhoneEvent event) {
        switch (event.getType()) {
            case SCAN_CONTROL:
                handleScanControl(event.getMessage());
                break;
            case CONNECT_STATE:
                handleConnectState(event.getMessage());
                break;
        }
    }

    /**
     * Handles replies to query and connect. A query reply matters only when it reports a timeout;
     * a connect reply either ends the flow on success or clears the connecting row on error or
     * timeout, so that another row can be picked.
     */
    private void handleConnectState(Message message) {
        if (message instanceof SEAL_BtEarConnectState) {
            SEAL_BtEarConnectState connectState = (SEAL_BtEarConnectState) message;
            SEAL_BTEAR_CONN_RESULT result = connectState.getResult();
            switch (connectState.getOption()) {
                case SEAL_BTEAR_QUERY:
                    // Only a timeout answer to a query is acted on, and the retry dialog also
                    // stops the phone-side search.
                    if (result == SEAL_BTEAR_CONN_RESULT.SEAL_BTEAR_CONN_TIMEOUT) {
                        mTvDescTitle.setText(getString(R.string.connect_fail));
                        mTvDescSubTitle.setText(getString(R.string.please_select_new_bt_ear_device));
                        showRetryDialog(R.string.connect_fail);
                    }
                    break;
                case SEAL_BTEAR_CONNECT:
                    if (result == SEAL_BTEAR_CONN_RESULT.SEAL_BTEAR_CONN_OK) {
                        DensityUtil.showToast(R.string.search_title_desc_success);
                        // The device-side scan is stopped here as well, since the phone-side
                        // search was already stopped when the row was clicked.
                        EarPhoneCommands.sendScanStop();
                        mListContainer.setVisibility(View.GONE);
                        mWv.setVisibility(View.GONE);
                        mIvConnectSuccess.setVisibility(View.VISIBLE);
                        mTvDescTitle.setText(R.string.search_title_desc_success);
                        mTvDescSubTitle.setText(R.string.search_sub_title_desc_success);
                        // The 1500 ms delay keeps the success state on screen before the fragment
                        // closes itself.
                        DensityUtil.postDelayed(() -> popBackStack(), 1500L);
                    } else if (result == SEAL_BTEAR_CONN_RESULT.SEAL_BTEAR_CONN_ERROR) {
                        mTvDescTitle.setText(getString(R.string.connect_fail));
                        mTvDescSubTitle.setText(getString(R.string.please_select_new_bt_ear_device));
                        // The row stops showing as connecting, so it can be tapped again.
                        adapter.refreshItemState(-1);
                    } else if (result == SEAL_BTEAR_CONN_RESULT.SEAL_BTEAR_CONN_TIMEOUT) {
                        mTvDescTitle.setText(getString(R.string.connect_fail));
                        mTvDescSubTitle.setText(getString(R.string.please_select_new_bt_ear_device));
                        adapter.refreshItemState(-1);
                    }
                    break;
            }
        }
    }

    /**
     * Only replies to a scan start are handled; a scan-stop reply or any other option is ignored.
     */
    private void handleScanControl(Message message) {
        if (message instanceof SEAL_BtEarScanControl) {
            SEAL_BtEarScanControl control = (SEAL_BtEarScanControl) message;
            SEAL_BTEAR_SCAN_RESULT result = control.getResult();
            SEAL_BTEAR_CONTROL option = control.getOption();
            switch (option) {
                case SEAL_BTEAR_SCAN_START:
                    if (result == SEAL_BTEAR_SCAN_RESULT.SEAL_BTEAR_SCAN_OK) {
                        Logger.i(TAG, "open Classic Bluetooth success");
                    } else {
                        Logger.i(TAG, "open Classic Bluetooth error");
                        // The start command is resent when a reply other than OK arrives, at most
                        // twice per search, so a device that keeps failing is not flooded.
                        if (scanStartRetries++ < 2) {
                            // Because of the post-increment, failing replies that see the counter
                            // at 0 and 1 resend and raise it to 2, and a third failing reply sees
                            // 2 and sends nothing.
                            EarPhoneCommands.sendScanStart();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onScanStart() {
        listShown = false;
        mListContainer.setVisibility(View.GONE);
        mWv.startRipple(R.drawable.icon_search);

        mTvDescTitle.setText(R.string.scan_bt_ear_ing);
        mTvDescSubTitle.setText(R.string.please_sure_enter_conn_bt_ear_mode);
    }

    @Override
    public void showDevices(List<BleDevice> results) {
        // The presenter passes its own device list each time, already sorted by signal.
        adapter.setNewData(results);
        // Visibility is set only for the first batch of a search; later batches only replace the
        // adapter data.
        if (!listShown) {
            mListContainer.setVisibility(View.VISIBLE);
        }
        listShown = true;
    }

    @Override
    public void onScanComplete() {
        mWv.showStaticIcon(R.drawable.icon_search_waiting);
        // The texts depend on whether the finished search put any row into the list.
        if (adapter.getItemCount() > 0) {
            mTvDescTitle.setText(R.string.scan_complete);
            mTvDescSubTitle.setText(R.string.please_select_bt_ear);
        } else {
            mTvDescTitle.setText(R.string.not_scan_any_bt_ear);
            mTvDescSubTitle.setText(R.string.please_sure_enter_conn_bt_ear_mode);
        }
    }

    @Override
    public void onScanStop() {
        // A cancelled search restores the waiting icon but leaves the status texts unchanged, so
        // texts set by a click or a dialog stay visible.
        mWv.showStaticIcon(R.drawable.icon_search_waiting);
    }

    /**
     * Lists the found earphones. The base adapter's selected position marks the row being
     * connected, which is drawn with a blinking icon and made unclickable.
     */
    class DeviceAdapter extends BaseRecyclerAdapter<BleDevice> {

        /**
         * One animation is shared by all rows: alpha fades between 0.1 and 1.0 over 1000 ms and
         * back, repeating until it is cleared.
         */
        AlphaAnimation blinkAnimation = new AlphaAnimation(0.1f, 1.0f);

        public DeviceAdapter(Context context, List<BleDevice> datas) {
            super(context, datas);
            blinkAnimation.setDuration(1000);
            blinkAnimation.setInterpolator(new DecelerateInterpolator());
            blinkAnimation.setRepeatCount(Animation.INFINITE);
            blinkAnimation.setRepeatMode(Animation.REVERSE);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.scan_list_item;
        }

        @Override
        public void bindData(BaseViewHolder holder, int position, BleDevice data) {
            bindItem(holder, position, data);
        }

        public void bindItem(BaseViewHolder holder, int position, BleDevice scanDevice) {
            TextView deviceName = holder.getTextView(R.id.tv_device_name);
            ImageView arrow = holder.getImageView(R.id.iv_arrow);
            ImageView connecting = holder.getImageView(R.id.iv_ble);
            View topLine = holder.getView(R.id.top_line);

            // Only the first row shows its top line. Rows are recycled, so the else branch is
            // needed to hide the line again on reused views.
            if (position == 0) {
                topLine.setVisibility(View.VISIBLE);
            } else {
                topLine.setVisibility(View.GONE);
            }

            deviceName.setText(scanDevice.getDeviceName());

            if (position == getCurSelectedPos()) {
                deviceName.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                arrow.setVisibility(View.GONE);
                connecting.setVisibility(View.VISIBLE);
                connecting.setImageResource(R.drawable.icon_connecting);
                connecting.startAnimation(blinkAnimation);
                holder.itemView.setClickable(false);
            } else {
                // Each branch sets every property the other one changes, because a recycled holder
                // may still carry another row's connecting look.
                holder.itemView.setClickable(true);
                deviceName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                arrow.setVisibility(View.VISIBLE);
                connecting.setVisibility(View.GONE);
                connecting.clearAnimation();
            }
        }
    }

    /**
     * Stops the phone-side search and offers three choices from a string array, which must hold at
     * least three entries. Choice 0 starts a new search, choice 1 opens a help page picked by
     * Preconditions.isChinese(), and choice 2 runs no action here.
     */
    public void showRetryDialog(@StringRes int titleResId) {
        presenter.stopScan();
        String[] stringArray = DensityUtil.getStringArray(R.array.dialog_retry_connect_earphone);
        new BottomDialog.ListBuilder(getContext())
                .setCanceledOnTouchOutside(false)
                .setGravity(Gravity.CENTER)
                .setTitle(titleResId)
                .addItem(stringArray[0])
                .addItem(stringArray[1])
                .addItem(stringArray[2])
                .setItemTextColor(R.color.text_select_color)
                .setOnItemClickListener((dialog, view, which, text) -> {
                    switch (which) {
                        case 0:
                            startScanning();
                            break;
                        case 1:
                            if (Preconditions.isChinese()) {
                                WebActivity.launch(getContext(), "https://help.example/resources/c_h.html");
                            } else {
                                WebActivity.launch(getContext(), "https://help.example/resources/c_h_en.html");
                            }
                            break;
                    }
                })
                .create()
                .show();
    }

    /**
     * Shown instead of scanning when Bluetooth is off. The positive button only enables Bluetooth;
     * this fragment starts no search on its own once Bluetooth turns on, but a tap on the ripple
     * or the retry choice does.
     */
    private void showOpenBluetoothDialog() {
        new BottomDialog.MessageBuilder(getContext())
                .setTitle(getString(R.string.tips))
                .setMessage(getString(R.string.tips_need_open_bluetooth_to_scan))
                .setCancelable(false)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.common_open_bluetooth, (dialog, which) -> {
                    BluetoothUtils.enableBluetooth();
                })
                .show();
    }

    /**
     * Starts both searches together: the phone search through the presenter and the device-side
     * scan by command. The selected row is cleared first so no row still shows as connecting, and
     * the retry counter is reset so each new search gets its own two resends.
     */
    private void startScanning() {
        BluetoothAdapter bluetoothAdapter = BluetoothUtils.getBluetoothAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            showOpenBluetoothDialog();
        } else {
            adapter.refreshItemState(-1);
            presenter.startScan();
            // ask the device to start scanning for earphones
            scanStartRetries = 0;
            EarPhoneCommands.sendScanStart();
        }
    }
}
