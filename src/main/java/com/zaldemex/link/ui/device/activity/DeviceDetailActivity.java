/*
 * Hosts the device detail fragment for one device and offers a reconnect action when the BLE link
 * drops. start puts the device name into the launch intent, and initView reads it back and adds
 * the fragment only on a fresh start. The activity registers with BleManager in initListener and
 * unregisters in onDestroy. Of the listener callbacks, only onDisconnected acts: it shows a
 * Snackbar whose action looks up the saved connection config for the address and asks
 * BleCentralService to connect.
 */
package com.zaldemex.link.ui.device.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;

import com.zaldemex.library.base.BaseApp;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.link.App;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseActivity;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.ConnectConfig;
import com.zaldemex.link.node.BleCentralService;
import com.zaldemex.link.node.BleManager;
import com.zaldemex.link.node.NodeStateListener;
import com.zaldemex.link.ui.device.fragment.DeviceDetailFragment;

public class DeviceDetailActivity extends BaseActivity implements NodeStateListener {

    @Override
    protected int getContentLayout() {
        return R.layout.activity_device;
    }

    @Override
    protected int getContentViewId() {
        return R.id.device_detail_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // After recreation the fragment manager restores the fragment from saved state, so adding
        // it again would stack a second copy.
        if (null == savedInstanceState) {
            // Requires a launch through start or any intent carrying an arg_device_name extra;
            // with no extras at all, getExtras returns null and this line throws.
            BaseFragment fragment = DeviceDetailFragment.newInstance(getIntent().getExtras().getString("arg_device_name"));
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The fragment's simple class name serves as its tag.
            ft.add(getContentViewId(), fragment, fragment.getClass().getSimpleName());
            ft.commit();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        BleManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so later link events stop reaching this activity.
        BleManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    public static void start(Context context, String device) {
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("arg_device_name", device);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onConnected(String addr) {

    }

    @Override
    public void onDisconnected(String addr) {
        // Nothing is shown unless isActivated holds, and the Snackbar also needs the current
        // fragment's view as its anchor, so a fragment without a view gets no message.
        if (isActivated()) {
            BaseFragment fragment = getCurrentFragment();
            if (null != fragment && fragment.getView() != null) {
                Snackbar.make(fragment.getView(), R.string.ble_is_disconnected, Snackbar.LENGTH_LONG)
                        .setActionTextColor(DensityUtil.getColor(R.color.text_select_color))
                        .setAction(R.string.reconnect, view -> {
                            // The config is looked up when the action is tapped, not when the
                            // Snackbar appears; if no config is saved for addr, connectDevice does
                            // nothing.
                            connectDevice(DaoUtils.findConnectConfig(addr));
                        }).show();
            }
        }
    }

    /**
     * A null config skips everything, including the toast.
     */
    private void connectDevice(ConnectConfig config) {
        if (null != config) {
            DensityUtil.showToast(R.string.connecting);
            // Builds the same intent as BleScanner.connect: the BleCentralService class with the
            // config under "extra_connection_config".
            Intent intent = new Intent(BaseApp.getAppContext(), BleCentralService.class);
            intent.putExtra("extra_connection_config", config);
            App.getApp().startService(intent);
        }
    }

    @Override
    public void onConnecting(String addr) {

    }

    @Override
    public void onDenied(String addr) {

    }

    @Override
    public void onFailed(String addr) {

    }

    @Override
    public void onLowPower(String addr) {

    }
}
