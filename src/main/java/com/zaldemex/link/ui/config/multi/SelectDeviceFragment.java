/*
 * The device list arrives in the arguments as a parcelable list from the scan step, and the
 * adapter keeps a separate selected-items list that row taps and the select-all text change. After
 * each change the start button is re-evaluated and stays disabled while nothing is selected. The
 * config id argument is only read back when the start button is pressed and is forwarded
 * unchanged.
 */
package com.zaldemex.link.ui.config.multi;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.library.widget.view.QMUIAlphaTextView;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.base.BaseRecyclerAdapter;
import com.zaldemex.link.base.BaseViewHolder;
import com.zaldemex.link.base.LinearLayoutManagerWapper;
import com.zaldemex.link.node.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要批量同步键配置的设备
 * Lets the user choose which scanned devices receive the config, then passes those devices and
 * the config id to ConfigImportFragment.
 */
public class SelectDeviceFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {

    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    QMUIAlphaTextView mTvRight;
    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.rv_device_list)
    RecyclerView mRvDeviceList;
    @BindView(R.id.btn_start_sync)
    QMUIAlphaButton mBtnStartSync;

    /**
     * Created in initWidget, and only when the fragment has arguments.
     */
    private DeviceAdapter deviceAdapter;

    public static SelectDeviceFragment newInstance(String configId, ArrayList<BleDevice> devices) {
        SelectDeviceFragment fragment = new SelectDeviceFragment();
        Bundle args = new Bundle();
        args.putString("extra_config_id", configId);
        args.putParcelableArrayList("extra_device_list", devices);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_device;
    }

    @Override
    protected void initWidget(View root) {
        DensityUtil.adaptTitleBar(mTitleBar);
        mTvTitle.setText(R.string.select_sync_configure_devices);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(R.string.select_all);

        mRvDeviceList.setLayoutManager(new LinearLayoutManagerWapper(getContext(), RecyclerView.VERTICAL, false));

        // newInstance stores both the device list and the config id, so arguments set through it
        // always carry both.
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<BleDevice> devices = args.getParcelableArrayList("extra_device_list");
            deviceAdapter = new DeviceAdapter(getContext(), devices);
            deviceAdapter.setOnItemClickListener(this);
            mRvDeviceList.setAdapter(deviceAdapter);

            // The button's enabled state follows the selection size from the start, as it does
            // after every later change.
            mBtnStartSync.setEnabled(deviceAdapter.getSelectedItems().size() > 0);
        }
    }

    @OnClick({R.id.ib_left, R.id.tv_right, R.id.btn_start_sync})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                popBackStack();
                break;
            case R.id.tv_right:
                // Select all works as a toggle: if any device is unselected, the selection becomes
                // the whole list; only when all are selected is it cleared. E.g. 2 of 3 selected
                // becomes 3 of 3, and 3 of 3 becomes 0.
                if (deviceAdapter.getSelectedItems().size() < deviceAdapter.getItemCount()) {
                    // Cleared before addAll so no device appears twice in the selection.
                    deviceAdapter.getSelectedItems().clear();
                    deviceAdapter.getSelectedItems().addAll(deviceAdapter.getData());
                } else {
                    deviceAdapter.getSelectedItems().clear();
                }
                // Every row is rebound so each check box shows the new selection.
                deviceAdapter.notifyDataSetChanged();
                mBtnStartSync.setEnabled(deviceAdapter.getSelectedItems().size() > 0);
                break;
            case R.id.btn_start_sync:
                ArrayList<BleDevice> devices = (ArrayList<BleDevice>) deviceAdapter.getSelectedItems();
                // Only the selected devices are handed on, together with the config id from this
                // fragment's arguments.
                startFragment(ConfigImportFragment.newInstance(getArguments().getString("extra_config_id"), devices));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // toggleSelect flips the tapped row, then the button is enabled or disabled from the new
        // selection count.
        deviceAdapter.toggleSelect(position);
        mBtnStartSync.setEnabled(deviceAdapter.getSelectedItems().size() > 0);
    }

    static class DeviceAdapter extends BaseRecyclerAdapter {

        public DeviceAdapter(Context context, List data) {
            super(context, data);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.select_device_list_item;
        }

        public void bindItem(BaseViewHolder holder, int position, BleDevice item) {
            holder.setText(R.id.tv_device_name, item.getDeviceName());
            // The check box icon comes from membership in the selected list, which contains tests
            // with BleDevice.equals.
            holder.setImageResource(R.id.iv_check_box, getSelectedItems().contains(item) ?
                    R.drawable.allocation_btn_selected : R.drawable.allocation_btn_normal);
            // Only the first row shows the top line.
            holder.setVisibility(R.id.top_line, position == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void bindData(BaseViewHolder holder, int position, Object item) {
            bindItem(holder, position, (BleDevice) item);
        }
    }
}
