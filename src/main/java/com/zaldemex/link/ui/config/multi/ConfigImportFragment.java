/*
 * Screen that pushes one stored configuration to a list of BleDevice entries and shows the
 * progress of each device. The device list and config id arrive as arguments from newInstance.
 * initWidget turns the devices into rows in the waiting state, and initData asks
 * ConfigImportPresenter to start the import while keeping the screen on. The presenter reports
 * back through the ConfigImportView callbacks, which move rows through the adapter's status codes
 * and count successes in the adapter's selected items. A round that ends with failures offers to
 * retry just those devices; a round with none swaps the list for a success panel.
 */
package com.zaldemex.link.ui.config.multi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.library.base.BasePresenter;
import com.zaldemex.library.helper.back.BackBlocker;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.dialog.builder.MessageDialogBuilder;
import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseMvpFragment;
import com.zaldemex.link.base.BaseRecyclerAdapter;
import com.zaldemex.link.base.BaseViewHolder;
import com.zaldemex.link.base.LinearLayoutManagerWapper;
import com.zaldemex.link.node.BleDevice;
import com.zaldemex.link.ui.config.SyncLoadingView;
import com.zaldemex.link.ui.config.contract.ConfigImportView;
import com.zaldemex.link.ui.config.presenter.ConfigImportPresenter;

import java.util.ArrayList;
import java.util.List;

public class ConfigImportFragment extends BaseMvpFragment
        implements ConfigImportView, BackBlocker {

    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.sync_loading_view)
    SyncLoadingView mSyncLoadingView;
    @BindView(R.id.tv_import_progress)
    TextView mTvImportProgress;
    @BindView(R.id.tv_list_header)
    TextView mTvListHeader;
    @BindView(R.id.rv_device_list)
    RecyclerView mRvDeviceList;
    @BindView(R.id.list_container)
    LinearLayout mListContainer;
    @BindView(R.id.success_container)
    FrameLayout mSuccessContainer;
    @BindView(R.id.btn_action)
    QMUIAlphaButton mBtnAction;
    @BindView(R.id.tv_success_state)
    TextView mTvSuccessState;

    private ImportAdapter mAdapter;
    /**
     * Holds every device row for the life of the screen, including across retries, and supplies
     * the total shown in the progress text.
     */
    private ArrayList<ImportDeviceItem> mDevices = new ArrayList<>();
    // 一轮导入已结束(有失败项)
    private boolean mRoundEnded;
    /**
     * Set only when a round finishes with no failures. Back navigation then leaves all the way to
     * SearchDeviceFragment instead of one step.
     */
    private boolean mImportDone;

    /**
     * Returns a fresh presenter from createPresenter on each call.
     */
    protected BasePresenter providePresenter() {
        return createPresenter();
    }

    /**
     * These keys must match the ones read back in initWidget, initData and the retry dialog.
     */
    public static ConfigImportFragment newInstance(String configId, ArrayList<BleDevice> devices) {
        ConfigImportFragment fragment = new ConfigImportFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_config_id", configId);
        bundle.putParcelableArrayList("extra_device_list", devices);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_config_import;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
    }

    @Override
    protected void initWidget(View view) {
        DensityUtil.adaptTitleBar(mTitleBar);

        mTvTitle.setText(R.string.configuration_import);

        // 设备列表
        mRvDeviceList.setLayoutManager(
                new LinearLayoutManagerWapper(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new ImportAdapter(getContext(), null);
        mRvDeviceList.setAdapter(mAdapter);

        // 添加数据
        Bundle arguments = getArguments();
        if (arguments != null) {
            ArrayList<BleDevice> devices = arguments.getParcelableArrayList("extra_device_list");
            if (devices != null) {
                mDevices.clear();
                for (BleDevice device : devices) {
                    // Each device starts at status 0, waiting.
                    mDevices.add(new ImportDeviceItem(device, 0));
                }
                mAdapter.setNewData(mDevices);
                // 已导入/总数
                updateProgress(0, mDevices.size());
            }
        }

    }

    /**
     * Builds the imported label followed by current/total, for example the label plus "3/5". The
     * label gets a 17 dp size span and the count a 28 dp span, while the list header shows the
     * same text without sizing.
     */
    private void updateProgress(int current, int total) {
        String importedText = getString(R.string.imported);
        String textString = importedText + current + "/" + total;
        SpannableString text = new SpannableString(textString);

        AbsoluteSizeSpan ssTitle = new AbsoluteSizeSpan(DensityUtil.dp2px(17.0f));
        text.setSpan(ssTitle, 0, importedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan ssCount = new AbsoluteSizeSpan(DensityUtil.dp2px(28.0f));
        text.setSpan(ssCount, importedText.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvImportProgress.setText(text);
        mTvListHeader.setText(textString);
    }

    @Override
    protected void initData() {
        mRoundEnded = false;
        Bundle arguments = getArguments();
        // Reads the id without checking the arguments for null, so this depends on the arguments
        // set through newInstance. The first round passes every row; retries later pass only the
        // failed ones.
        String configId = arguments.getString("extra_config_id");
        ((ConfigImportPresenter) presenter).startImport(mDevices, configId);
        this.keepScreenOn();
    }

    @OnClick({R.id.ib_left, R.id.btn_action})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
            case R.id.btn_action:
                onBackPressed();
                break;
        }
    }

    protected ConfigImportPresenter createPresenter() {
        return new ConfigImportPresenter();
    }

    @Override
    public void hideLoading() {
    }

    public void onDataError() {
    }

    @Override
    public void onItemSyncing(ImportDeviceItem importDeviceItem) {
        updateItemState(importDeviceItem, 1);
    }

    @Override
    public void onItemSucceeded(ImportDeviceItem importDeviceItem) {
        // The adapter's selected items act as the success list and are not cleared between rounds.
        // After a retry the count carries on: from 3/5 to 5/5, for example, when both failed
        // devices then succeed.
        mAdapter.getSelectedItems().add(importDeviceItem); // succeeded
        updateProgress(mAdapter.getSelectedItems().size(), mDevices.size());
        updateItemState(importDeviceItem, 2);
    }

    @Override
    public void onImportFinished(List<ImportDeviceItem> failItems) {
        mRoundEnded = true;
        mSyncLoadingView.stopSpin();
        this.allowScreenOff();
        // The presenter's service is stopped before the retry dialog opens; retry or back then
        // decides what runs next.
        if (failItems.size() > 0) {
            // 导入失败, 提示用户, 可重新导入失败项目
            ((ConfigImportPresenter) presenter).stopService();
            showImportFailDialog(failItems);
        } else {
            mImportDone = true;
            // 导入成功, 显示成功界面
            mListContainer.setVisibility(View.GONE);
            mSuccessContainer.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder(getString(R.string.device_had_import_complete) + "（");
            sb.append(mAdapter.getSelectedItems().size()).append("/").append(mDevices.size()).append("）");
            mTvSuccessState.setText(sb.toString());
        }
    }

    @Override
    public void onItemFailed(ImportDeviceItem importDeviceItem) {
        updateItemState(importDeviceItem, 3);
    }

    @Override
    public void onImportError() {
        // Stops the spinner but leaves mRoundEnded unchanged, so back still asks whether to stop
        // syncing.
        mSyncLoadingView.stopSpin();
        DensityUtil.showToast(R.string.have_error_stoped_sync);
    }

    /**
     * 更新一个元素的图标
     */
    private void updateItemState(ImportDeviceItem item, int state) {
        // Looks up the row by equality in the adapter data, and ignores an item that is not found
        // there. Only the syncing state, 1, scrolls the list to the row before it is redrawn.
        int position = mAdapter.getData().indexOf(item);
        if (position != -1) {
            if (state == 1) {
                mRvDeviceList.scrollToPosition(position);
            }
            ImportDeviceItem it = (ImportDeviceItem) mAdapter.getItem(position);
            it.setStatus(state);
            mAdapter.notifyItemChanged(position);
        }
    }

    // 显示导入失败的设备
    private void showImportFailDialog(List<ImportDeviceItem> failItems) {
        // Back presses and outside touches cannot dismiss this dialog, and it does not close by
        // itself, so each button dismisses it explicitly. Cancel only closes the dialog, leaving
        // mRoundEnded true so that back then leaves the screen.
        new MessageDialogBuilder(getContext())
                .setCancelable(false).setCanceledOnTouchOutside(false).setAutoDismiss(false)
                .setTitle(getString(R.string.import_fail))
                .setMessage(getString(R.string.check_that_devices_import_configuration_failed, failItems.size()))
                .setTip(getString(R.string.red_lamp_mean_fail_at_device))
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(R.string.import_again, (dialog, which) -> {
                    dialog.dismiss();
                    Bundle arguments = getArguments();
                    String configId = arguments.getString("extra_config_id");
                    // 重新导入, 刚才导入成功了的设备不用重复导入
                    mSyncLoadingView.startSpin();
                    ((ConfigImportPresenter) presenter).startImport(failItems, configId);
                    mRoundEnded = false;
                    this.keepScreenOn();
                }).show();
    }

    // 同步期间屏幕不关闭
    private void keepScreenOn() {
        getBaseActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // 允许屏幕关闭
    private void allowScreenOff() {
        getBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onBackPressed() {
        // Every branch consumes the back press by returning true. When the import is done, the
        // service stops and the back stack pops up to and including the SearchDeviceFragment
        // entry. When a round ended with failures, one entry pops. While an import is still
        // running, the user is asked first.
        if (mImportDone) { // 导入成功 直接回退
            // 导入完成, 停止后台服务
            ((ConfigImportPresenter) presenter).stopService();
            this.allowScreenOff();
            getBaseActivity().getSupportFragmentManager().popBackStackImmediate(SearchDeviceFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (mRoundEnded) {
            ((ConfigImportPresenter) presenter).stopService();
            this.allowScreenOff();
            popBackStack();
            return true;
        } else {
            // 询问是否停止同步
            showStopSyncDialog();
        }
        return true;
    }

    @Override
    protected void popBackStack() {
        super.popBackStack();
    }

    private void showStopSyncDialog() {
        // Choosing No leaves the import running. Yes stops the service, lets the screen turn off
        // and leaves the screen.
        new MessageDialogBuilder(getContext())
                .setTitle(R.string.tips)
                .setMessage(getString(R.string.is_stop_sync))
                .setNegativeButton(R.string.common_no, null)
                .setPositiveButton(R.string.common_yes, (dialog, which) -> {
                    // 停止掉后台服务
                    ((ConfigImportPresenter) presenter).stopService();
                    allowScreenOff();
                    popBackStack();
                }).show();
    }

    /**
     * Shows one row per ImportDeviceItem with its device name and a state icon, and shows the top
     * divider only on the first row.
     */
    static class ImportAdapter extends BaseRecyclerAdapter {

        public ImportAdapter(Context context, List datas) {
            super(context, datas);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.config_import_list_item;
        }

        @Override
        public void bindData(BaseViewHolder holder, int position, Object item) {
            convertItem(holder, position, (ImportDeviceItem) item);
        }

        public void convertItem(BaseViewHolder holder, int position, ImportDeviceItem item) {
            holder.setText(R.id.tv_device_name, item.getDevice().getDeviceName());
            holder.setVisibility(R.id.top_line, (position == 0) ? View.VISIBLE : View.GONE);
            // 0 等待, 1 同步中, 2 成功, 3 失败
            switch (item.getStatus()) {
                case 0:
                    holder.setImageResource(R.id.iv_state, R.drawable.allocation_icon_wait);
                    break;
                case 1:
                    holder.setImageResource(R.id.iv_state, R.drawable.allocation_icon_ing);
                    break;
                case 2:
                    holder.setImageResource(R.id.iv_state, R.drawable.allocation_icon_win);
                    break;
                case 3:
                    holder.setImageResource(R.id.iv_state, R.drawable.allocation_icon_lose);
                    break;
                default:
                    break;
            }
        }
    }
}
