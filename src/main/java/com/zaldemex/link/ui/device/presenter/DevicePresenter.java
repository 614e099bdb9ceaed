/*
 * Drives the device settings screen: it shows the current channel, user call id and battery, opens
 * the channel editor, and backs up the device configuration. It listens to BleManager while a view
 * is attached and reloads everything when a connection is made. loadDeviceInfo shows cached
 * database values through a chain that alternates between io and main threads, and at the same
 * time asks the device for its state and current channel, whose answers overwrite the display.
 * backupConfig gathers channels, params, receive groups and pending contacts; when the stored set
 * is short, it fetches the missing part from the device and then starts over. currentChannel is
 * shared by the load, device-query, editor-result and editor-open paths.
 */
package com.zaldemex.link.ui.device.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaldemex.library.base.BasePresenter;
import com.zaldemex.library.util.Logger;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.link.App;
import com.zaldemex.link.R;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.bean.FourObject;
import com.zaldemex.link.ui.config.ConfigHelper;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.Channel;
import com.zaldemex.link.entity.DeviceContact;
import com.zaldemex.link.entity.DeviceParam;
import com.zaldemex.link.entity.DeviceReceiveGroup;
import com.zaldemex.link.entity.DeviceState;
import com.zaldemex.link.node.BleManager;
import com.zaldemex.link.node.DeviceCommander;
import com.zaldemex.link.node.NodeStateListener;
import com.zaldemex.link.node.callback.ChannelListCallback;
import com.zaldemex.link.node.callback.ChannelOpenCallback;
import com.zaldemex.link.node.callback.DeviceParamCallback;
import com.zaldemex.link.node.callback.DeviceStateCallback;
import com.zaldemex.link.ui.device.state.DeviceStateHolder;
import com.zaldemex.link.ui.device.event.ChannelEvent;
import com.zaldemex.link.ui.device.event.ChannelStateChangedObservable;
import com.zaldemex.link.ui.device.event.DeviceStateEvent;
import com.zaldemex.link.ui.device.fragment.config.ChannelEditFragment;
import com.zaldemex.link.ui.device.view.ChannelSettingView;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import de.greenrobot.event.EventBus;

public class DevicePresenter extends BasePresenter<ChannelSettingView> implements NodeStateListener {
    private static final String TAG = DevicePresenter.class.getSimpleName();

    /**
     * Written on an io thread by the cached load and elsewhere by the device query and the editor
     * result; openChannelEditor edits whichever value was written last.
     */
    private Channel currentChannel;

    @Override
    public void attachView(ChannelSettingView view) {
        super.attachView(view);
        // Paired with the removal in detachView, so connection events reach this presenter while a
        // view is attached.
        BleManager.getInstance().addListener(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        BleManager.getInstance().removeListener(this);
    }

    @SuppressLint({"DefaultLocale", "CheckResult"})
    public void loadDeviceInfo(int chCode) {
        // The assignment to currentChannel happens inside defer, that is, on the io thread at
        // subscription.
        Observable.defer(() -> Observable.just(currentChannel = findChannel(chCode)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(channel -> {
                    // From here, each database read runs on io and each view update on main,
                    // switched by the observeOn calls; the two map steps ignore their input and
                    // only put the three reads in order.
                    getView().showChannel(channel);
                })
                .observeOn(Schedulers.io())
                .map(channel -> queryDeviceParam())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(param -> {
                    getView().showUserCallId(String.valueOf(param.getUserCallId()));
                })
                .observeOn(Schedulers.io())
                .map(deviceParam -> queryDeviceState())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceState -> getView().showBattery(deviceState.getCharge() & 0xFF));

        // The device queries start at once, while the cached chain is still running on io, so
        // either result may reach the view first.
        DeviceCommander.getInstance().queryDeviceState(new DeviceStateCallback() {
            @Override
            public void onSuccess(DeviceState deviceState) {
                Logger.i(TAG, "query dev state success:" + deviceState.toString());
                // The fresh state is kept in DeviceStateHolder and posted on EventBus as a
                // STATE_QUERY event; this path does not write it to the database.
                DeviceStateHolder.getInstance().setDeviceState(deviceState);
                getView().showBattery((deviceState.getCharge()) & 0xFF);
                EventBus.getDefault().post(new DeviceStateEvent(DeviceStateEvent.Event.STATE_QUERY, deviceState));
            }

            @Override
            public void onError(int code) {
                Logger.i(TAG, "query dev state failure code = " + code);
            }
        });

        DeviceCommander.getInstance().queryChannelState(new ChannelOpenCallback() {
            @Override
            public void onSuccess(Channel channel) {
                Logger.d(TAG, "Query current channel SUCCESS:\n" + channel.toString());

                currentChannel = channel;
                getView().showChannel(channel);

                // The channel is announced twice: to ChannelStateChangedObservable subscribers and
                // as an ST_QUERY ChannelEvent on EventBus.
                ChannelStateChangedObservable.getInstance().notifyCurrentChannelChanged(channel);
                EventBus.getDefault().post(new ChannelEvent(ChannelEvent.Event.ST_QUERY, channel));
            }

            @Override
            public void onError(int code) {
                // Codes 0, 1, 3 and 4 only choose a log line; every error code, listed or not,
                // ends in the same retry toast.
                switch (code) {
                    case 0:
                        Logger.e(TAG, "Query current channel failed. Ble disconnected!!!");
                        break;
                    case 1:
                        Logger.e(TAG, "Query current channel failed. Time out!!!");
                        break;
                    case 3:
                        Logger.e(TAG, "Query current channel failed. Forbidden!!!");
                        break;
                    case 4:
                        Logger.e(TAG, "Query current channel failed. Error!!!");
                        break;
                }

                DensityUtil.showToast(R.string.query_fail_pls_retry);
            }
        });
    }

    private Channel findChannel(int chCode) {
        // chCode packs the group in bits 8-15 and the channel in bits 0-7, so 0x0102 looks up
        // group 1, channel 2; a missing row becomes an empty Channel because RxJava rejects null
        // items.
        Channel channel = DaoUtils.findChannel((chCode >> 8) & 0xFF, chCode & 0xFF);
        if (null == channel) {
            channel = new Channel();
        }
        return channel;
    }

    private DeviceParam queryDeviceParam() {
        // Same empty-object fallback as findChannel, since the result is also emitted through the
        // chain.
        DeviceParam param = DaoUtils.getDeviceParam();
        if (null == param) {
            param = new DeviceParam();
        }
        return param;
    }

    private DeviceState queryDeviceState() {
        DeviceState state = DaoUtils.getDeviceState();
        if (null == state) {
            state = new DeviceState();
        }
        return state;
    }

    public Channel getCurrentChannel() {
        return currentChannel;
    }

    public void setCurrentChannel(Channel channel) {
        currentChannel = channel;
    }

    public void openChannelEditor(BaseFragment target) {
        // Does nothing when no channel has been set yet.
        Channel channel = getCurrentChannel();
        Logger.d(TAG, "startChannelEditFragmentForResult:" + channel);

        if (null != channel) {
            BaseFragment fragment = ChannelEditFragment.newInstance(channel);
            // Request code 272 ties the editor's result to onActivityResult below, which ignores
            // all other codes.
            fragment.setTargetFragment(target, 272);
            target.startFragment(fragment);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK with null extras only logs, and any other result code reports cancellation.
        if (requestCode == 272) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                if (null == extras) {
                    Logger.d(TAG, "Extras Result is Null");
                } else {
                    Channel channel = extras.getParcelable("arg_channel");
                    if (channel != null) {
                        // The returned channel replaces currentChannel and is announced and shown,
                        // but this path does not save it to the database.
                        currentChannel = channel;
                        ChannelStateChangedObservable.getInstance().notifyCurrentChannelChanged(channel);
                        getView().showChannel(channel);
                    }
                }
            } else {
                getView().onResultCanceled();
            }
        }
    }

    @SuppressLint("CheckResult")
    public void backupConfig() {
        // All four sets are read in one callable on io; the filter then runs on main, and when it
        // starts a device fetch it drops the item, so neither the success nor the error handler
        // runs on that pass.
        addDisposable(Observable.fromCallable(() -> new FourObject<>(DaoUtils.loadChannels(), DaoUtils.getDeviceParam(),
                DaoUtils.loadReceiveGroups(AppConstants.UUID_CEE7_NO_DASH), DaoUtils.loadPendingContacts(AppConstants.UUID_CEE7_NO_DASH)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(fourObject -> checkBackupData(fourObject))
                .observeOn(Schedulers.io())
                .map(fourObject -> ConfigHelper.createConfig(fourObject.first, fourObject.second,
                        fourObject.third, fourObject.fourth))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getView().showLoading())
                .subscribe(deviceConfig -> {
                    getView().hideLoading();
                    DensityUtil.showToast(R.string.config_backup_success);
                }, throwable -> {
                    Logger.e(TAG, throwable.toString());
                    getView().hideLoading();
                    DensityUtil.showToast(R.string.config_backup_failed);
                }));
    }

    private boolean checkBackupData(FourObject<List<Channel>, DeviceParam, List<DeviceReceiveGroup>, List<DeviceContact>> ob) {
        boolean pass = false;
        // A backup needs at least 48 stored channels and a stored DeviceParam, while receive
        // groups and contacts are not checked; channels are checked first, so when both are
        // missing the param is fetched only on the retry.
        if (ob.first.size() < 48) {
            fetchChannelsThenBackup();
        } else if (ob.second == null) {
            fetchParamThenBackup();
        } else {
            pass = true;
        }
        return pass;
    }

    private void fetchChannelsThenBackup() {
        if (isViewAttached()) {
            // The callback ignores the returned list; backupConfig starts over and reads the
            // database again.
            DeviceCommander.getInstance().queryAllChannels(new ChannelListCallback() {
                @Override
                public void onSuccess(List<Channel> channels) {
                    if (isViewAttached()) {
                        getView().hideLoading();
                        backupConfig();
                    }
                }

                @Override
                public void onError(int code) {
                    if (isViewAttached()) {
                        getView().hideLoading();
                        DensityUtil.showToast(R.string.config_backup_failed);
                    }
                }
            });
        }
    }

    private void fetchParamThenBackup() {
        if (isViewAttached()) {
            DeviceCommander.getInstance().queryParams(new DeviceParamCallback() {
                @Override
                public void onSuccess(DeviceParam param) {
                    if (isViewAttached()) {
                        getView().hideLoading();
                        backupConfig();
                    }
                }

                @Override
                public void onError(int code) {
                    // A failed param fetch hides the loading indicator without showing a toast,
                    // unlike the channel fetch.
                    if (isViewAttached()) {
                        getView().hideLoading();
                    }
                }
            });
        }
    }

    /**
     * These loaders read the database when they are called, not at subscription, because just
     * takes a value that is already computed.
     */
    public Observable<List<Channel>> loadChannels() {
        return Observable.<List<Channel>>just(DaoUtils.loadChannels());
    }

    public Observable<DeviceParam> loadParam() {
        // Observable takes no null item, so with no param stored nothing is emitted.
        DeviceParam param = DaoUtils.getDeviceParam();
        return param == null ? Observable.<DeviceParam>empty() : Observable.just(param);
    }

    public Observable<List<DeviceReceiveGroup>> loadReceiveGroups() {
        return Observable.<List<DeviceReceiveGroup>>just(DaoUtils.loadReceiveGroups(AppConstants.UUID_CEE7_NO_DASH));
    }

    public Observable<List<DeviceContact>> loadContacts() {
        return Observable.<List<DeviceContact>>just(DaoUtils.loadPendingContacts(AppConstants.UUID_CEE7_NO_DASH));
    }

    @Override
    public void onConnected(String addr) {
        // Each new connection reloads the cached and device data for the channel number the app
        // holds.
        loadDeviceInfo(App.getApp().getCurrentChannelNo());
    }

    @Override
    public void onDisconnected(String addr) {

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
