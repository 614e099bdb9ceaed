/*
 * Shows the device firmware update screen and runs the update from start to finish. The screen
 * opens in one of two states, taken from the arguments given to newInstance: a new version is
 * ready, or the device is already up to date. Tapping the update button checks the BLE connection
 * and queries the device state. If the charge is high enough it downloads the firmware file and
 * hands it to AppUpdater, whose listener moves the progress ring and reports success or failure.
 * The shared updating flag blocks leaving the screen while a run is active, and updateDone turns
 * the button into a close action afterwards.
 */
package com.zaldemex.link.ui.device.fragment.config;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.library.helper.back.BackBlocker;
import com.zaldemex.library.util.FileUtils;
import com.zaldemex.library.util.Logger;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.dialog.BottomDialog;
import com.zaldemex.library.widget.view.CircleProgress;
import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.entity.DeviceState;
import com.zaldemex.link.http.entity.VersionInfo;
import com.zaldemex.link.node.BleManager;
import com.zaldemex.link.node.callback.DeviceStateCallback;
import com.zaldemex.link.node.DeviceCommander;
import com.zaldemex.link.ui.device.state.DeviceStateHolder;
import com.zaldemex.link.ui.device.event.DeviceStateEvent;
import com.zaldemex.link.update.UpdateHelper;
import com.zaldemex.link.update.AppUpdater;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import de.greenrobot.event.EventBus;

import java.io.File;

public class DeviceUpdateFragment extends BaseFragment implements BackBlocker {

  private static final String ARG_HAS_NEWEST = "arg_has_newest";
  private static final String ARG_VERSION_DETAIL = "arg_version_detail";

  @BindView(R.id.ib_left)
  QMUIAlphaImageButton mIbLeft;
  @BindView(R.id.ib_right)
  QMUIAlphaImageButton mIbRight;
  @BindView(R.id.title_bar)
  FrameLayout mTitleBar;
  @BindView(R.id.tv_title)
  TextView mTvTitle;
  @BindView(R.id.progress)
  CircleProgress mProgress;
  @BindView(R.id.iv_state_view)
  ImageView mIvStateView;
  @BindView(R.id.tv_state)
  TextView mTvState;
  @BindView(R.id.btn_update)
  QMUIAlphaButton mBtnUpdate;
  @BindView(R.id.tv_check_state)
  TextView mTvCheckState;

  // 版本详细信息
  private VersionInfo.VersionDetail versionDetail;
  // 正在更新中
  private boolean updating;
  // 已更新完成
  private boolean updateDone = false;

  // 有新版本可更新
  private boolean hasNewest = false;

  /**
   * Both values go into the arguments bundle so they survive re-creation of the fragment;
   * initBundle reads them back under the same keys.
   */
  public static BaseFragment newInstance(boolean hasNewest, VersionInfo.VersionDetail versionDetail) {
    BaseFragment fragment = new DeviceUpdateFragment();
    Bundle args = new Bundle();
    args.putBoolean(ARG_HAS_NEWEST, hasNewest);
    args.putParcelable(ARG_VERSION_DETAIL, versionDetail);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_device_update;
  }

  @Override
  protected void initBundle(Bundle bundle) {
    // With no arguments, hasNewest stays false and versionDetail stays null.
    if (bundle != null) {
      hasNewest = bundle.getBoolean(ARG_HAS_NEWEST);
      versionDetail = bundle.getParcelable(ARG_VERSION_DETAIL);
    }
  }

  @Override
  protected void initWidget(View root) {
    super.initWidget(root);

    DensityUtil.adaptTitleBar(mTitleBar);
    // The back arrow goes through the overridden popBackStack below, so while updating it is
    // blocked just like the system back key.
    mIbLeft.setOnClickListener((View v) -> popBackStack());
    mTvTitle.setVisibility(View.GONE);
    mIbRight.setVisibility(View.VISIBLE);
    mIbRight.setImageResource(R.drawable.icon_update_info);

    // FileDownloader has to be set up with a context before downloadFirmware calls getImpl.
    FileDownloader.setup(getContext());

    if (hasNewest) {
      showUpgradeReady(versionDetail);
    } else {
      showLatestVersion(versionDetail);
    }
  }

  @Override
  protected void popBackStack() {
    // onBackPressed returns true while updating. In that case the fragment stays and a wait toast
    // is shown; otherwise the normal pop runs.
    if (!onBackPressed()) {
      super.popBackStack();
    } else {
      DensityUtil.showToast(R.string.wait_update_complete);
    }
  }

  @OnClick({R.id.btn_update, R.id.ib_right})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_update:
        // After a verified update the same button reads OK and only closes the screen.
        if (updateDone) {
          popBackStack();
          break;
        }
        if (!BleManager.getInstance().isConnected()) {
          DensityUtil.showToast(R.string.device_not_conn);
          break;
        }
        // The flag stops a second query and download from starting while the first run is still
        // active.
        if (!updating) {
          updating = true;
          showUpdatingState();
          queryDeviceState();
        }
        break;
      case R.id.ib_right:
        // The right title button shows the release notes of the version that was passed in.
        showUpdateLog(versionDetail);
        break;
    }
  }

  private void showUpdateLog(VersionInfo.VersionDetail versionDetail) {
    // Nothing is shown when there is no detail or its info text is empty.
    if (versionDetail != null && !TextUtils.isEmpty(versionDetail.info)) {
      // Turns each literal backslash followed by n into a real line break, so stored text like
      // a\nb shows on two lines.
      String message = versionDetail.info.replace("\\n", "\n");

      new BottomDialog.MessageBuilder(getContext())
          .setTitle(getString(R.string.mcu_update_log))
          .setMessage(message)
          .setNeutralButton(getString(R.string.i_get_it), null)
          .show();
    }
  }

  /**
   * 查询设备状态信息
   */
  public void queryDeviceState() {
    DeviceCommander.getInstance().queryDeviceState(new DeviceStateCallback() {
      @Override
      public void onSuccess(DeviceState deviceState) {
        Logger.info(TAG, "query dev state success:" + deviceState.toString());
        // Stores the fresh state in the holder; onVerifySuccess later reads that same object back
        // to write the new MCU version into it.
        DeviceStateHolder.getInstance().setDeviceState(deviceState);

        // 设备剩余电量大于10才更新
        if ((deviceState.getCharge() & 0xFF) > 10) {
          // The charge is masked to its low 8 bits and read as 0 to 255. A raw byte of -56 becomes
          // 200 and passes. Exactly 10 fails, because the test is strictly greater than 10.
          downloadFirmware();
        } else {
          updating = false;
          showUpdateFailed();
          // This overwrites the generic failure text set by showUpdateFailed with the low-charge
          // reason, so it must come after that call.
          mTvState.setText(DensityUtil.getString(R.string.update_failed_reason));
        }
      }

      @Override
      public void onError(int errorCode) {
        Logger.info(TAG, "query dev state failure code = " + errorCode);
        // Clearing updating unblocks back navigation and lets the retry button start a new run.
        updating = false;
        showUpdateFailed();
      }
    });
  }

  /**
   * 下载固件
   */
  private void downloadFirmware() {
    Logger.debug(TAG, "download firmware start:" + versionDetail.toString());

    // With the second setPath argument true, the cache path is taken as a directory and the
    // library picks the file name; completed reads it back through getTargetFilePath.
    FileDownloader.getImpl().create(versionDetail.source).setPath(FileUtils.getCachePath(), true).setListener(new FileDownloadSampleListener() {
      @Override
      protected void completed(BaseDownloadTask task) {
        // The saved file goes straight to startUpdate, and the toast appears after startUpdate has
        // either started the update or rejected the file.
        Logger.debug(TAG, "firmware download completed,file path = " + task.getTargetFilePath());
        // 开始更新
        startUpdate(task.getTargetFilePath());
        DensityUtil.showToast(R.string.mcu_download_complete_start_update);
      }

      @Override
      protected void error(BaseDownloadTask task, Throwable e) {
        Logger.error(TAG, "firmware download error:" + e.toString());
        // 下载失败
        updating = false;
        showUpdateFailed();
      }
    }).start();
  }

  /**
   * start update
   */
  private void startUpdate(String filePath) {
    File file = new File(filePath);
    // A missing file ends the run as a failure without calling AppUpdater, and it also releases
    // the back lock.
    if (!file.exists()) {
      DensityUtil.showToast(R.string.file_not_exist);
      updating = false;
      showUpdateFailed();
    } else {
      // Starts the ring at 1, the same value inProgress shows for a device progress of 0, so the
      // ring does not step back when the first callback arrives.
      mProgress.setProgress(1, CircleProgress.ProgressMode.UPDATING);
      // The listener's callbacks drive the rest of the run. The screen is held on from here until
      // onVerifySuccess or onVerifyError clears the flag.
      AppUpdater.getInstance().startUpdate(DensityUtil.getContext(), 1, filePath, updateListener);
      keepScreenOn();
    }
  }

  private void showUpdatingState() {
    // Hiding the button means it cannot be tapped again while the query, download and install are
    // running.
    mBtnUpdate.setVisibility(View.GONE);
    mIvStateView.setVisibility(View.GONE);
    mTvState.setVisibility(View.VISIBLE);
    mTvState.setText(DensityUtil.getString(R.string.updating));
    mProgress.setVisibility(View.VISIBLE);
    mProgress.setProgress(0, CircleProgress.ProgressMode.UPDATING);
  }

  private void showUpdateSuccess() {
    mProgress.setVisibility(View.GONE);
    mIvStateView.setVisibility(View.VISIBLE);
    mIvStateView.setImageResource(R.drawable.icon_update_success);
    mTvState.setText(DensityUtil.getString(R.string.update_success));

    mBtnUpdate.setVisibility(View.VISIBLE);
    mBtnUpdate.setText(DensityUtil.getString(R.string.common_ok));
  }

  private void showUpdateFailed() {
    mProgress.setVisibility(View.GONE);
    mIvStateView.setVisibility(View.VISIBLE);
    mIvStateView.setImageResource(R.drawable.icon_update_failed);
    mTvState.setText(DensityUtil.getString(R.string.update_failed));

    mBtnUpdate.setVisibility(View.VISIBLE);
    // The button stays visible as a retry; because updating is already false, a tap starts the
    // whole sequence again.
    mBtnUpdate.setText(DensityUtil.getString(R.string.update_btn_text_re_upgrade));
  }

  private void showUpgradeReady(VersionInfo.VersionDetail versionDetail) {
    mTvCheckState.setText(DensityUtil.getString(R.string.detected_the_latest_version, versionDetail.versionName));
    mProgress.setVisibility(View.VISIBLE);
    mIvStateView.setVisibility(View.VISIBLE);
    mIvStateView.setImageResource(R.drawable.icon_update_ready);

    mBtnUpdate.setVisibility(View.VISIBLE);
    mBtnUpdate.setText(R.string.update_btn_text_start_upgrade);

    // Reads the MCU version held when the screen opens and splits it by bit position into the top
    // byte, the next byte and the low 16 bits. For example, 0x01020003 is shown as 1, 2 and 3.
    int version = DeviceStateHolder.getInstance().getDeviceState().getVersionMCU();
    mTvState.setVisibility(View.VISIBLE);
    mTvState.setText(String.format(getString(R.string.current_version_s_s_s),
        (version >> 24) & 0xFF, (version >> 16) & 0xFF, version & 0xFFFF));
  }

  private void showLatestVersion(VersionInfo.VersionDetail versionDetail) {
    mTvCheckState.setText(DensityUtil.getString(R.string.update_latest_version_v, versionDetail.versionName));
    mProgress.setVisibility(View.GONE);
    mIvStateView.setVisibility(View.VISIBLE);
    mIvStateView.setImageResource(R.drawable.icon_update_success);

    mBtnUpdate.setVisibility(View.GONE);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the screen-on flag here keeps the window from staying lit after the view is gone,
    // even if no verify callback ever came.
    updateListener = null;
    allowScreenOff();
  }

  @Override
  public boolean onBackPressed() {
    // Returning true tells the caller that the back event was consumed.
    if (updating) {
      DensityUtil.showToast(R.string.wait_update_to_complete);
      return true;
    }
    return false;
  }

  /**
   * 保持屏幕长亮
   */
  private void keepScreenOn() {
    // The flag is set on the whole hosting activity window, so every exit path must clear it;
    // onVerifyError, onVerifySuccess and onDestroyView each call allowScreenOff.
    getBaseActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  /**
   * 允许屏幕熄灭
   */
  private void allowScreenOff() {
    getBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  /**
   * 升级回调
   */
  UpdateHelper.UpdateListener updateListener = new UpdateHelper.UpdateListener() {
    @Override
    public void inProgress(int currProgress) {
      Logger.debug(TAG, "inProgress:" + currProgress);
      // Adds one, then takes one back when the result is 100 or more. So 0 shows as 1 and 98 as
      // 99, while 99 stays 99 and 100 stays 100.
      int progress = currProgress + 1;
      if (progress >= 100) {
        progress--;
      }
      mProgress.setProgress(progress, CircleProgress.ProgressMode.UPDATING);
    }

    @Override
    public void onVerifyError(int error) {
      Logger.debug(TAG, "onVerifyError:" + error);
      // Unlike the other failure paths, this one also releases the screen-on flag, because only
      // this path runs after keepScreenOn.
      showUpdateFailed();
      updating = false;
      allowScreenOff();
    }

    @Override
    public void onVerifySuccess() {
      Logger.debug(TAG, "onVerifySuccess");
      showUpdateSuccess();
      updating = false;
      // updateDone makes the next tap on the button close the screen instead of starting another
      // run.
      updateDone = true;
      allowScreenOff();
      // The new version code is written into the held state and posted on the default EventBus as
      // a STATE_QUERY event, so subscribers get the installed version without querying the device
      // again.
      if (versionDetail != null) {
        // 设置设备状态信息
        DeviceState deviceState = DeviceStateHolder.getInstance().getDeviceState();
        deviceState.setVersionMCU(versionDetail.versionCode);
        DeviceStateHolder.getInstance().setDeviceState(deviceState);
        EventBus.getDefault().post(new DeviceStateEvent(DeviceStateEvent.Event.STATE_QUERY, deviceState));
      }
    }
  };

}
