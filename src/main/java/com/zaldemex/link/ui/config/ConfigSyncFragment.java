/*
 * Pushes one stored config to the connected radio and shows progress on screen. startSync loads
 * the config's channels and device param off the main thread, then transferNext sends the channels
 * one at a time through DeviceCommander. Each send's outcome comes back as a ChannelEvent on the
 * event bus, which drops the sent channel and triggers the next send. With no channels left the
 * device param goes out, and its DeviceParamEvent marks the whole transfer as succeeded or failed
 * and, on success, starts the contact sync. The status field drives both the screen and leaving:
 * while PENDING the user is kept here.
 */
package com.zaldemex.link.ui.config;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.library.helper.back.BackBlocker;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.Logger;
import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.Channel;
import com.zaldemex.link.entity.DeviceConfig;
import com.zaldemex.link.entity.DeviceContact;
import com.zaldemex.link.entity.DeviceParam;
import com.zaldemex.link.entity.DeviceReceiveGroup;
import com.zaldemex.link.node.DeviceCommander;
import com.zaldemex.link.ui.device.contact.ContactRepository;
import com.zaldemex.link.ui.device.event.ChannelEvent;
import com.zaldemex.link.ui.device.event.DeviceParamEvent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ConfigSyncFragment extends BaseFragment implements BackBlocker {
    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.ib_right)
    QMUIAlphaImageButton mIbRight;
    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.iv_state_view)
    ImageView mIvStateView;
    @BindView(R.id.tv_state_title)
    TextView mTvStateTitle;
    @BindView(R.id.btn_start)
    QMUIAlphaButton mBtnStart;
    @BindView(R.id.loading_view)
    SyncLoadingView mLoadingView;
    @BindView(R.id.tv_tips)
    TextView mTvTips;

    /**
     * Channels still to send, in order; the head is the one in flight and is removed only after
     * its success event.
     */
    private List<Channel> channels;
    private DeviceParam deviceParam;
    /**
     * Starts PENDING, so leaving is blocked and the loading view shows from the first frame; each
     * change of status is followed by updateStateView.
     */
    private int status = TransferStatus.PENDING;

    @Override
    public boolean onBackPressed() {
        popBackStack();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_confgi_sync;
    }

    @Override
    protected void initWidget(View view) {
        DensityUtil.adaptTitleBar(mTitleBar);
        mTvTitle.setVisibility(View.GONE);
        mIbLeft.setOnClickListener(v -> popBackStack());
        // Drawn once before any data arrives, so the pending state (loading view and tips) shows
        // while the load runs.
        updateStateView();

        // 注册总线事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering together with the view stops events from reaching handlers that update the
        // bound views through updateStateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        startSync();
    }

    @Override
    protected void popBackStack() {
        if (status == TransferStatus.PENDING) {
            DensityUtil.showToast(R.string.config_please_wait_transfer_complete);
        } else {
            super.popBackStack();
        }
    }

    @OnClick({R.id.btn_start})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                handleStartAction();
                break;
            default:
                break;
        }
    }

    private void handleStartAction() {
        // The button is hidden while PENDING. After success it leaves; after a failure it resends
        // from the channel that failed, since channels still holds that channel at its head. If
        // the load itself failed, channels is null and transferNext fails again.
        switch (status) {
            case TransferStatus.PENDING:
                break;
            case TransferStatus.SUCCESS:
                popBackStack();
                break;
            case TransferStatus.FAILED:
                transferNext();
                break;
            default:
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void startSync() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            DeviceConfig deviceConfig = bundle.getParcelable("device_config");
            if (deviceConfig != null && deviceConfig.configId != null) {
                String configId = deviceConfig.configId;

                // Channels and params are both loaded before the first transfer step. A load error,
                // also a config without a stored device param, fails the transfer.
                Observable.zip(loadChannels(configId), loadDeviceParam(configId), Pair::new)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(pair -> {
                            // Stored on the main thread, where the bus handlers that later shrink
                            // channels also run, so the list is touched from one thread only.
                            this.channels = pair.first;
                            this.deviceParam = pair.second;
                            transferNext();
                        }, throwable -> {
                            Logger.e(TAG, throwable.toString());
                            status = TransferStatus.FAILED;
                            updateStateView();
                        });
            }
        }
    }

    @SuppressLint("CheckResult")
    private void syncContacts() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            DeviceConfig deviceConfig = bundle.getParcelable("device_config");
            if (deviceConfig != null && deviceConfig.configId != null) {
                String configId = deviceConfig.configId;

                // Receive groups and pending contacts are saved locally, then the device id from
                // the current device param is handed to ContactRepository to push the contacts.
                // The result is only logged, so a contact failure leaves the shown status
                // unchanged.
                Observable.zip(loadReceiveGroups(configId), loadContacts(configId), Pair::new)
                        .map(listPair -> {
                            ConfigHelper.saveGroupsAndContacts(listPair.first, listPair.second);
                            return String.valueOf(DaoUtils.getDeviceParam().deviceId);
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(deviceId -> ContactRepository.getInstance().syncContact(deviceId))
                        .subscribe(deviceId -> Logger.d(TAG, "startSyncContact#" + deviceId),
                                throwable -> Logger.e(TAG, "startSyncContact#" + throwable.toString()));
            }
        }
    }

    /**
     * Delivered on the main thread. For example, with channels [A, B]: A is sent, its success
     * leaves [B] and sends B, and B's success leaves [] so the param goes out. A failure keeps the
     * head so that a retry starts there.
     */
    public void onEventMainThread(ChannelEvent event) {
        switch (event.getEvent()) {
            case CH_MODIFY_SUCCESS:
            case CH_DELETE_SUCCESS:
                channels.remove(0);
                transferNext();
                break;
            case CH_MODIFY_FAILED:
            case CH_DELETE_FAILED:
                status = TransferStatus.FAILED;
                updateStateView();
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(DeviceParamEvent event) {
        switch (event.getEvent()) {
            case DEVICE_PARAM_UPDATE_SUCCESS:
                // 完成同步
                status = TransferStatus.SUCCESS;
                // Contact sync starts only after the params succeed and runs in the background;
                // its outcome never changes status.
                syncContacts();
                updateStateView();
                break;
            case DEVICE_PARAM_UPDATE_FAILED:
                status = TransferStatus.FAILED;
                updateStateView();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the channel at the head; it leaves the list only once the radio confirms it, so a retry
     * sends the failed one again. When none remain, the device param is sent.
     */
    private void transferNext() {
        // channels is set only by a successful load, so without it there is nothing to send and
        // the step fails straight away.
        if (channels == null) {
            status = TransferStatus.FAILED;
            updateStateView();
            return;
        }

        // Each step sets PENDING again, which hides the retry button and blocks leaving until the
        // next event arrives.
        status = TransferStatus.PENDING;
        updateStateView();
        if (channels.size() > 0) {
            Channel channel = channels.get(0);
            // channels of type 0 are removed from the device, the others are written
            if (channel.getType() == 0) {
                deleteChannel(channel);
            } else {
                modifyChannel(channel);
            }
        } else {
            if (deviceParam != null) {
                sendDeviceParam(deviceParam);
            }
        }
    }

    private void modifyChannel(Channel channel) {
        DeviceCommander.getInstance().modifyChannelOrNotify(channel);
    }

    private void deleteChannel(Channel channel) {
        DeviceCommander.getInstance().deleteChannelOrNotify(channel);
    }

    private void sendDeviceParam(DeviceParam deviceParam) {
        DeviceCommander.getInstance().applyParams(deviceParam);
    }

    private Observable<List<Channel>> loadChannels(String configId) {
        return Observable.just(configId)
                .map(DaoUtils::loadChannels)
                .subscribeOn(Schedulers.io());
    }

    private Observable<DeviceParam> loadDeviceParam(String configId) {
        return Observable.just(configId)
                .map(DaoUtils::findDeviceParam)
                .subscribeOn(Schedulers.io());
    }

    public Observable<List<DeviceReceiveGroup>> loadReceiveGroups(String configId) {
        // The query runs as soon as this method is called, on the caller's thread; Observable.just
        // then only emits the finished list.
        List<DeviceReceiveGroup> groups = DaoUtils.loadReceiveGroups(configId);
        return Observable.just(groups)
                .subscribeOn(Schedulers.io());
    }

    public Observable<List<DeviceContact>> loadContacts(String configId) {

        List<DeviceContact> contacts = DaoUtils.loadPendingContacts(configId);
        return Observable.just(contacts)
                .subscribeOn(Schedulers.io());
    }

    public static ConfigSyncFragment newInstance(Bundle bundle) {
        ConfigSyncFragment fragment = new ConfigSyncFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Source-only marker grouping the int states; PENDING, SUCCESS and FAILED are the only values
     * ever assigned to status.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TransferStatus {
        int PENDING = 0;
        int SUCCESS = 1;
        int FAILED = 2;
    }

    private void updateStateView() {
        // Each state sets the visibility of every state widget, so the screen is consistent
        // whatever order the transitions come in.
        switch (status) {
            case TransferStatus.PENDING:
                mLoadingView.setVisibility(View.VISIBLE);
                mIvStateView.setVisibility(View.GONE);
                mBtnStart.setVisibility(View.GONE);
                mTvTips.setVisibility(View.VISIBLE);
                mTvStateTitle.setText(R.string.config_transmitting);
                break;
            case TransferStatus.SUCCESS:
                mLoadingView.setVisibility(View.GONE);
                mIvStateView.setVisibility(View.VISIBLE);
                mIvStateView.setImageResource(R.drawable.icon_connect_success);
                mBtnStart.setVisibility(View.VISIBLE);
                mBtnStart.setText(R.string.common_ok);
                mTvTips.setVisibility(View.GONE);
                mTvStateTitle.setText(R.string.config_transfer_success);
                break;
            case TransferStatus.FAILED:
                mLoadingView.setVisibility(View.GONE);
                mIvStateView.setVisibility(View.VISIBLE);
                mIvStateView.setImageResource(R.drawable.icon_connect_failed);
                mBtnStart.setVisibility(View.VISIBLE);
                mBtnStart.setText(R.string.common_ok);
                mBtnStart.setText(R.string.config_btn_resync);
                mTvTips.setVisibility(View.GONE);
                mTvStateTitle.setText(R.string.config_transfer_failed);
                break;
            default:
                break;
        }
    }
}
