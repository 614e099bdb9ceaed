/*
 * Lists the saved connection configs loaded from the ConnectConfig table, newest first. The row
 * that the BLE central service holds as connected is drawn highlighted. initWidget loads the list,
 * binds to BleCentralService and registers with BleManager, MainActivity and EventBus; onDetach
 * undoes each of these. A tap checks Bluetooth, then either opens the detail page (through a
 * device state query and an optional password step) or asks the presenter to connect. A long tap
 * confirms, disconnects if needed, and removes the row and its stored record. centralBinder stays
 * null until the service connects, so every use of it checks for null first.
 */
package com.zaldemex.link.ui.device.fragment;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.zaldemex.library.base.BasePresenter;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.Logger;
import com.zaldemex.library.util.BluetoothUtils;
import com.zaldemex.library.widget.dialog.builder.MessageDialogBuilder;
import com.zaldemex.library.widget.view.RecyclerViewEmptySupport;
import com.zaldemex.library.widget.view.TopOffsetItemDecoration;
import com.zaldemex.link.App;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseMvpFragment;
import com.zaldemex.link.base.BaseRecyclerAdapter;
import com.zaldemex.link.base.BaseViewHolder;
import com.zaldemex.link.base.LinearLayoutManagerWapper;
import com.zaldemex.link.base.loading.LoadingHelper;
import com.zaldemex.link.dao.ConnectConfigDao;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.ConnectConfig;
import com.zaldemex.link.entity.DeviceParam;
import com.zaldemex.link.entity.DeviceState;
import com.zaldemex.link.node.BleCentralService;
import com.zaldemex.link.node.BleDevice;
import com.zaldemex.link.node.BleManager;
import com.zaldemex.link.node.DeviceCommander;
import com.zaldemex.link.node.NodeStateListener;
import com.zaldemex.link.node.callback.CommandCallback;
import com.zaldemex.link.node.callback.DeviceParamCallback;
import com.zaldemex.link.node.callback.DeviceStateCallback;
import com.zaldemex.link.ui.device.activity.DeviceDetailActivity;
import com.zaldemex.link.ui.device.presenter.DeviceScanPresenter;
import com.zaldemex.link.ui.device.state.DeviceStateHolder;
import com.zaldemex.link.ui.device.view.BleDeviceView;
import com.zaldemex.link.ui.device.encrypt.PasswordManager;
import com.zaldemex.link.ui.device.encrypt.VerifyPasswordActivity;
import com.zaldemex.link.ui.device.event.DeviceParamEvent;
import com.zaldemex.link.ui.main.MainActivity;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceListFragment extends BaseMvpFragment implements
                                                                            RecyclerViewEmptySupport.OnEmptyLayoutListener,
                                                                            BaseRecyclerAdapter.OnItemClickListener,
                                                                            BaseRecyclerAdapter.OnItemLongClickListener,
                                                                            BleDeviceView,
                                                                            MainActivity.IntentChangeListener {

  @BindView(R.id.rv_device_list) RecyclerViewEmptySupport mRvDeviceList;

  private LoadingHelper       loadingHelper;
  private DeviceListAdapter   adapter;
  /**
   * This is the list handed to the adapter at creation. Later sorts, additions and reloads act on
   * this same object and are followed by adapter refreshes.
   */
  private List<ConnectConfig> connectConfigs;
  private ConnectConfigDao connectConfigDao;

  /**
   * Set only in onServiceConnected. Until then, the code paths that need the service's current
   * config skip their selection updates.
   */
  private BleCentralService.LocalBinder centralBinder;

  // newest first
  Comparator<ConnectConfig> configComparator = (o1, o2) -> Long.compare(o2.getLastModified(),
      o1.getLastModified());


  private ServiceConnection centralServiceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      // The binder arrives asynchronously after bindService, so the list is re-sorted and the
      // selection re-applied here for the first time.
      centralBinder = (BleCentralService.LocalBinder) service;
      Collections.sort(connectConfigs, configComparator);
      adapter.setSelectedConfig(centralBinder.getConnectConfig());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
  };

  private NodeStateListener peerListener = new NodeStateListener() {
    @Override
    public void onConnecting(String nodeId) {

    }

    @Override
    public void onConnected(String nodeId) {
      Logger.debug(TAG, "onPeerConnected:nodeId = " + nodeId);
      if (centralBinder != null) {
        // The service's current config is marked connected and added if the list has no equal
        // entry. contains uses equals, so a matching stored record prevents a duplicate.
        ConnectConfig config = centralBinder.getConnectConfig();
        config.setConnected(true);
        // add to ConnectConfigs list
        if (!connectConfigs.contains(config)) {
          connectConfigs.add(config);
        }
        Collections.sort(connectConfigs, configComparator);
        adapter.notifyDataSetChanged();

        adapter.setSelectedConfig(centralBinder.getConnectConfig());
      } else {
        Logger.debug(TAG, "binder is null,query connect config from database");
        // Without a binder, the config is looked up by node id from the database and selected.
        // Rows match it through equals in bindItem, and this object is not added to
        // connectConfigs.
        ConnectConfig config = DaoUtils.findConnectConfig(nodeId);
        config.setConnected(true);
        Collections.sort(connectConfigs, configComparator);
        adapter.notifyDataSetChanged();

        adapter.setSelectedConfig(config);
      }
    }

    @Override
    public void onDisconnected(String nodeId) {
      Logger.debug(TAG, "onPeerDisconnected:nodeId = " + nodeId);
      if (centralBinder != null) {
        // Re-selecting the service's config redraws every row; whether its row still shows as
        // connected depends on that config's connected flag.
        adapter.setSelectedConfig(centralBinder.getConnectConfig());
      }
    }

    @Override
    public void onFailed(String nodeId) {

    }

    @Override
    public void onDenied(String nodeId) {

    }

    @Override
    public void onLowPower(String nodeId) {

    }
  };

  @Override
  protected BasePresenter createPresenter() {
    return newPresenter();
  }

  public static DeviceListFragment newInstance() {
    Bundle args = new Bundle();
    DeviceListFragment fragment = new DeviceListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_device_list;
  }

  @Override
  protected void initWidget(View view) {
    // The static empty layout id is assigned before LoadingHelper.create is called.
    LoadingHelper.emptyLayoutId = R.layout.device_list_empty_layout;
    loadingHelper = LoadingHelper.create(mRvDeviceList, null);

    connectConfigDao = App.getApp().getDaoSession().getConnectConfigDao();
    connectConfigs = connectConfigDao.loadAll();
    Collections.sort(connectConfigs, configComparator);

    adapter = new DeviceListAdapter(mContext, connectConfigs);
    adapter.setOnItemClickListener(this);
    adapter.setOnItemLongClickListener(this);

    mRvDeviceList.setOnEmptyLayoutListener(this);
    mRvDeviceList.setAdapter(adapter);
    mRvDeviceList.setLayoutManager(new LinearLayoutManagerWapper(mContext, LinearLayoutManager.VERTICAL, false));
    mRvDeviceList.addItemDecoration(new TopOffsetItemDecoration(DensityUtil.dp2px(12.0F)));

    Intent intent = new Intent(mContext, BleCentralService.class);
    // BIND_AUTO_CREATE starts the service if it is not running; the binder is delivered later to
    // centralServiceConnection.
    mContext.bindService(intent, centralServiceConnection, Service.BIND_AUTO_CREATE);
    ((MainActivity) mContext).setIntentChangeListener(this);
    BleManager.getInstance().addListener(peerListener);

    // 注册监听
    EventBus.getDefault().register(this);
  }

  /**
   * EventBus invokes this method on the main thread because of its name. A DEVICE_NAME_UPDATE
   * carrying params renames the service's config in memory, redraws the list, then writes the new
   * name to the stored row with the same MAC.
   */
  public void onEventMainThread( DeviceParamEvent deviceParamEvent) {
    switch (deviceParamEvent.getEvent()) {
      case DEVICE_NAME_UPDATE:
        DeviceParam deviceParam = deviceParamEvent.getDeviceParam();
        if (deviceParam != null) {
          String newName = deviceParam.getDeviceName();
          centralBinder.getConnectConfig().setName(newName);
          adapter.setSelectedConfig(centralBinder.getConnectConfig());

          // update config database
          ConnectConfigDao connectConfigDao = App.getApp().getDaoSession().getConnectConfigDao();
          // unique() returns null when no row has this MAC, and then only the in-memory name
          // changes.
          ConnectConfig config = connectConfigDao.queryBuilder().where(ConnectConfigDao.Properties.Mac.eq(
              centralBinder.getConnectConfig().getMac())).unique();
          if (config != null) {
            config.setName(newName);
            connectConfigDao.update(config);
          }
        }
        break;
      default:
    }
  }

  /**
   * When the new arguments carry a non-empty "key_mac", the list is reloaded from the database.
   * clear plus addAll keeps the same list object instead of replacing it.
   */
  @Override
  public void onIntentChanged(Bundle arguments) {
    if (arguments != null) {
      String mac = arguments.getString("key_mac");
      if (!TextUtils.isEmpty(mac)) {
        List<ConnectConfig> temp = connectConfigDao.loadAll();

        connectConfigs.clear();
        connectConfigs.addAll(temp);
        Collections.sort(connectConfigs, configComparator);
        if (centralBinder != null) {
          adapter.setSelectedConfig(centralBinder.getConnectConfig());
        }
        adapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // On later starts the binder already exists, so ordering and selection are refreshed here; on
    // the first start the service connection does this.
    if (centralBinder != null) {
      Collections.sort(connectConfigs, configComparator);
      adapter.setSelectedConfig(centralBinder.getConnectConfig());
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  protected DeviceScanPresenter newPresenter() {
    return new DeviceScanPresenter();
  }

  /**
   * Reverses each registration made in initWidget so the manager, the service connection, the
   * activity and EventBus drop this fragment.
   */
  @Override
  public void onDetach() {
    BleManager.getInstance().removeListener(peerListener);
    mContext.unbindService(centralServiceConnection);
    ((MainActivity) mContext).setIntentChangeListener(null);
    EventBus.getDefault().unregister(this);
    super.onDetach();
  }

  @Override
  public void onEmpty() {
    loadingHelper.showEmpty();
  }

  @Override
  public void onNotEmpty() {
    loadingHelper.showContent();
  }

  /**
   * The dialog cannot be dismissed by back or outside taps; only the two buttons close it, and the
   * positive one turns Bluetooth on.
   */
  private void showBluetoothDialog() {
    new MessageDialogBuilder(getContext()).setTitle(R.string.tips)
        .setMessage(R.string.tips_need_open_bluetooth_to_connect)
        .setCancelable(false)
        .setNegativeButton(R.string.dialog_cancel, null)
        .setPositiveButton(R.string.common_open_bluetooth, (dialog, which) -> BluetoothUtils.enableBluetooth())
        .show();
  }

  public void onScanFailed() {

  }

  public void onScanStop() {

  }

  @Override public void showDevice(BleDevice bleDevice) {

  }

  @Override public void showScanning() {

  }

  @Override
  public void onItemClick(View view, int position) {
    // Checks run in order: no BLE support shows a toast, Bluetooth off shows the dialog, and only
    // when both pass is the device opened.
    if (!BluetoothUtils.isBleSupported()) {
      DensityUtil.showToast("Not support ble!");
    } else if (!BluetoothUtils.isBluetoothOn()) {
      showBluetoothDialog();
    } else {
      openDevice(position);
    }
  }

  private void openDevice(int position) {
    ConnectConfig clickedConfig = (ConnectConfig) adapter.getItem(position);
    // The detail page opens only if the tapped config equals the service's config and that config
    // is flagged connected. Any other case starts a new connection.
    if (centralBinder != null && clickedConfig.equals(centralBinder.getConnectConfig())
        && centralBinder.getConnectConfig().getConnected()) {
      queryAndOpenDetail(clickedConfig.getName());
    } else {
      ((DeviceScanPresenter) presenter).connect(clickedConfig);
      if (centralBinder != null) {
        // Clearing the selection makes every row draw as disconnected while the presenter
        // connects. With no binder the current highlight is left as is.
        adapter.setSelectedConfig(null);
      }
    }
  }

  private void queryAndOpenDetail(final String name) {
    // A cached DeviceState is used as is. Only when none is held is the device queried, with the
    // loading dialog hidden on both success and error.
    DeviceState deviceState = DeviceStateHolder.getInstance().getDeviceState();
    if (deviceState == null) {
      showLoading();
      DeviceCommander.getInstance().queryDeviceState(new DeviceStateCallback() {
        @Override
        public void onSuccess(DeviceState deviceState) {
          hideLoading();
          openDetailPage(name, deviceState);
        }

        @Override
        public void onError(int errorCode) {
          hideLoading();
          DensityUtil.showToast(R.string.query_failed);
        }
      });
    } else {
      openDetailPage(name, deviceState);
    }
  }

  private void openDetailPage(String name, DeviceState deviceState) {
    // 低于某个版本则不需要校验密码
    if (deviceState.getVersionMCU() <= 851976) {
      DeviceDetailActivity.start(getContext(), name);
    } else {
      if (!TextUtils.isEmpty(PasswordManager.getInstance().getPassword())) {
        DeviceDetailActivity.start(getContext(), name);
      } else {
        verifyAndOpenDetail(name);
      }
    }
  }

  private void verifyAndOpenDetail(final String name) {
    showLoading();
    DeviceCommander.getInstance().queryPassword(new CommandCallback() {
      @Override
      public void onSuccess(Object data) {
        hideLoading();
        // Only a String result that PasswordManager accepts leads to the verify screen. A rejected
        // string or a non-String result, including null, opens the detail page without
        // verification.
        if (data instanceof String) {
          String pwd = (String) data;
          if (PasswordManager.getInstance().isValidPassword(pwd)) {
            VerifyPasswordActivity.start(getContext(), name, pwd);
          } else {
            DeviceDetailActivity.start(getContext(), name);
          }
        } else {
          DeviceDetailActivity.start(getContext(), name);
        }
      }

      @Override
      public void onError(int errorCode) {
        hideLoading();
        DensityUtil.showToast(R.string.query_failed);
      }
    });
  }

  @Override
  public void onItemLongClick(View view, int position) {
    showUnbindDialog(position);
  }

  public void showUnbindDialog(final int position) {
    new MessageDialogBuilder(getContext()).setTitle(R.string.unbind)
        .setMessage(R.string.is_confirm_unbind)
        .setNegativeButton(R.string.common_cancel, null)
        .setPositiveButton(R.string.common_ok, (dialog, which) -> {
          // The row is read when OK is pressed, using the position captured at long-press time.
          // Disconnecting comes first, while the config can still be compared with the service's
          // config, then the row and the stored record are removed.
          final ConnectConfig clickedConfig = (ConnectConfig) adapter.getItem(position);
          disconnectIfActive(clickedConfig);
          deleteItem(position);
          deleteConfig(clickedConfig);
        })
        .show();
  }

  private void deleteItem(int position) {
    adapter.delete(position);
  }

  private void disconnectIfActive(ConnectConfig clickedConfig) {
    if (centralBinder != null && clickedConfig.equals(centralBinder.getConnectConfig())) {
      ((DeviceScanPresenter) presenter).disconnect(true);
    }
  }

  private void deleteConfig(ConnectConfig clickedConfig) {
    // The stored row is deleted only when there is no binder or the config differs from the
    // service's current config. For the active config, the row is removed from the list but its
    // database record is kept.
    if (centralBinder == null || !clickedConfig.equals(centralBinder.getConnectConfig())) {
      // only delete from database
      ConnectConfigDao connectConfigDao = App.getApp().getDaoSession().getConnectConfigDao();
      ConnectConfig config = connectConfigDao.queryBuilder().where(ConnectConfigDao.Properties.Mac.eq(
          clickedConfig.getMac())).unique();
      if (config != null) {
        connectConfigDao.delete(config);
      }
    }
  }

  @Override
  public void showLoading() {
    getBaseActivity().showTipDiaog();
  }

  @Override
  public void hideLoading() {
    getBaseActivity().hideTipDialog();
  }

  @Override
  public void showConnected(String did) {
    DensityUtil.showToast(R.string.device_connected);
    if (centralBinder != null) {
      ConnectConfig config = centralBinder.getConnectConfig();
      // ensure the data correctness
      Logger.debug(TAG, "onConnectSuccess:nodeId = " + did + ",connectConfig = " + config.getMac());
      // A device id mismatch is only logged; the config is still marked connected and selected.
      if (!config.getDid().equals(did)) {
        Logger.error(TAG, "Inconsistent device id!!!");
      }
      config.setConnected(true);
      Collections.sort(connectConfigs, configComparator);

      adapter.setSelectedConfig(config);

      // On success the fetched params go out as a DEVICE_NAME_UPDATE event, which returns to
      // onEventMainThread to refresh and save the name. Errors are ignored.
      DeviceCommander.getInstance().queryParams(new DeviceParamCallback() {
        @Override
        public void onSuccess(DeviceParam param) {
          EventBus.getDefault()
              .post(new DeviceParamEvent(DeviceParamEvent.Event.DEVICE_NAME_UPDATE, param));
        }

        @Override
        public void onError(int errorCode) {

        }
      });
    }
  }

  @Override public void showAwaitingConfirm(String did) {

  }

  @Override
  public void showDeviceError(int status, String mac) {
    // The same timeout toast is shown for any status value.
    DensityUtil.showToast(R.string.device_connected_time_out);
    if (centralBinder != null) {
      adapter.setSelectedConfig(centralBinder.getConnectConfig());
    }
  }

  @Override
  public void showDisconnected(String mac) {
    Logger.debug(TAG, "onPeerDisconnected:mac = " + mac);
    if (centralBinder != null) {
      adapter.setSelectedConfig(centralBinder.getConnectConfig());
    }
  }


  /**
   * Returns the service's config only when an equal entry exists in the list, and null when there
   * is no binder. Its connected flag is not checked.
   */
  public ConnectConfig getConnectedConfig() {
    if (centralBinder != null) {
      ConnectConfig connectConfig = centralBinder.getConnectConfig();
      if (connectConfigs.contains(connectConfig)) {
        return connectConfig;
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  private static class DeviceListAdapter extends BaseRecyclerAdapter {

    /**
     * Compared with each item through equals; null means no row is drawn as connected.
     */
    private ConnectConfig selectedConfig;

    @Override
    public void bindData(BaseViewHolder holder, int position, Object item) {
      bindItem(holder, position, (ConnectConfig) item);
    }

    public DeviceListAdapter(Context context, List datas) {
      super(context, datas);
    }

    @Override
    public int getItemLayoutId(int position) {
      return R.layout.device_list_item2;
    }

    public void bindItem(BaseViewHolder holder, int position, ConnectConfig item) {
      // Rows with an empty or null name show the generic device label instead.
      holder.setText(R.id.tv_device_name, TextUtils.isEmpty(item.getName()) ? mContext.getString(
          R.string.jifeng_device) : item.getName());

      // A row counts as connected only when it equals the selection and the selection's own
      // connected flag is true. This one value picks the background, the state text and the text
      // colour together.
      boolean connected = item.equals(selectedConfig) && selectedConfig.getConnected();
      holder.setBackgroundResource(R.id.rl_device_item,
          connected ? R.drawable.home_img_board_connect
              : R.drawable.home_img_board_unconnect);
      holder.setText(R.id.tv_device_state,
          connected ? DensityUtil.getString(R.string.device_connected)
              : DensityUtil.getString(R.string.device_disconnected_click_to_switch));
      holder.getTextView(R.id.tv_device_state)
          .setTextColor(
              connected ? DensityUtil.getColor(R.color.text_select_color2)
                  : DensityUtil.getColor(R.color.darker_gray));
    }

    /**
     * Every call redraws all rows, because any row may gain or lose the highlight.
     */
    public void setSelectedConfig(ConnectConfig config) {
      selectedConfig = config;
      notifyDataSetChanged();
    }

  }
}
