/*
 * Drives the device settings screen. It queries a connected radio's parameters, sends single
 * setting changes through DeviceCommander and asks the server whether newer MCU firmware exists.
 * The class also implements DeviceParamView, and each of those methods forwards to the attached
 * view only when one exists, so command callbacks that land after detachView are dropped. Every
 * apply method shows progress, sends one command and hides progress on both success and error,
 * updating the view from the parameters the device returns. A fresh query runs on each connection
 * that BleManager reports while a view is attached.
 */
package com.zaldemex.link.ui.device.presenter;

import android.annotation.SuppressLint;

import com.zaldemex.im.account.UserCache;
import com.zaldemex.library.base.BasePresenter;
import com.zaldemex.library.helper.VersionHelper;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.Logger;
import com.zaldemex.link.R;
import com.zaldemex.link.entity.DeviceParam;
import com.zaldemex.link.entity.DeviceState;
import com.zaldemex.link.http.UserApi;
import com.zaldemex.link.http.entity.VersionInfo;
import com.zaldemex.link.http.exception.ApiException;
import com.zaldemex.link.node.BleManager;
import com.zaldemex.link.node.DeviceCommander;
import com.zaldemex.link.node.NodeStateListener;
import com.zaldemex.link.node.callback.CommandCallback;
import com.zaldemex.link.node.callback.DeviceParamCallback;
import com.zaldemex.link.protos.SquirrelProtos;
import com.zaldemex.link.ui.device.event.DeviceParamEvent;
import com.zaldemex.link.ui.device.state.DeviceStateHolder;
import com.zaldemex.link.ui.device.view.DeviceParamView;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import de.greenrobot.event.EventBus;

public class DeviceSettingsPresenter extends BasePresenter<DeviceParamView> implements NodeStateListener, DeviceParamView {
    private static final String TAG = DeviceSettingsPresenter.class.getSimpleName();

    @Override
    public void attachView(DeviceParamView view) {
        super.attachView(view);
        // Registering here is what makes onConnected trigger a parameter query. After detachView,
        // reconnections no longer refresh the screen.
        BleManager.getInstance().addListener(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        BleManager.getInstance().removeListener(this);
    }

    /**
     * 连接成功后- -查询配置
     */
    public void queryDeviceParams() {
        // The parameter query and the password query are sent independently, and nothing here
        // orders their callbacks.
        DeviceCommander.getInstance().queryParams(new DeviceParamCallback() {
            @Override
            public void onSuccess(DeviceParam param) {
                Logger.i(TAG, "DeviceParam query SUCCESS:" + param);
                // showDeviceParam fills the whole screen from one reply, and the events below then
                // notify other listeners.
                showDeviceParam(param);
                // 通知界面更新UI
                EventBus.getDefault().post(new DeviceParamEvent(DeviceParamEvent.Event.DEVICE_ID_UPDATE, param));
                EventBus.getDefault().post(new DeviceParamEvent(DeviceParamEvent.Event.DEVICE_NAME_UPDATE, param));
            }

            @Override
            public void onError(int errorCode) {
                Logger.e(TAG, "DeviceParam query FAIL");
            }
        });
        DeviceCommander.getInstance().queryPassword(new CommandCallback() {
            @Override
            public void onSuccess(Object result) {
                // Only a String result is shown. Any other type, and any error, leaves the
                // password state unchanged.
                if (result instanceof String) {
                    showPasswordState((String) result);
                }
            }

            @Override
            public void onError(int errorCode) {
            }
        });
    }

    public void applyDeviceName(String name) {
        // showProgress and hideProgress go through this class's own null-checked methods, so with
        // no view attached the command is still sent.
        showProgress();
        DeviceCommander.getInstance().setDeviceName(name, new DeviceParamCallback() {
            @Override
            public void onSuccess(DeviceParam param) {
                String deviceName = param.getDeviceName();
                // A null name from the device skips both the display and the event, but progress
                // is still hidden.
                if (deviceName != null) {
                    showDeviceName(deviceName);
                    EventBus.getDefault().post(new DeviceParamEvent(DeviceParamEvent.Event.DEVICE_NAME_UPDATE, param));
                }
                hideProgress();
            }

            @Override
            public void onError(int errorCode) {
                hideProgress();
            }
        });
    }

    public void applyUserCallId(int callId) {
        showProgress();
        DeviceCommander.getInstance().setUserCallId(callId, new DeviceParamCallback() {
            @Override
            public void onSuccess(DeviceParam param) {
                int userCallId = param.getUserCallId();
                // Only a positive id is shown and broadcast. A reply of zero or a negative value
                // still ends progress.
                if (userCallId > 0) {
                    setUserCallId(userCallId);
                    EventBus.getDefault().post(new DeviceParamEvent(DeviceParamEvent.Event.DEVICE_ID_UPDATE, param));
                }
                hideProgress();
            }

            @Override
            public void onError(int errorCode) {
                hideProgress();
            }
        });
    }

    public void applyTransReceTone(boolean enabled) {
        showProgress();
        DeviceCommander.getInstance().setTransReceTone(enabled, new DeviceParamCallback() {
            @Override
            public void onSuccess(DeviceParam param) {
                boolean transReceTone = param.getTransReceTone();
                setTransReceTone(transReceTone);
                hideProgress();
            }

            @Override
            public void onError(int errorCode) {
                hideProgress();
            }
        });
    }

    public void applyVox(boolean enabled) {
        showProgress();
        DeviceCommander.getInstance().setVox(enabled, new DeviceParamCallback() {
            @Override
            public void onSuccess(DeviceParam param) {
                boolean vox = param.getVox();
                // The view shows the flag exactly as the device reports it, even when that differs
                // from the requested value.
                setVox(vox);
                hideProgress();
            }

            @Override
            public void onError(int errorCode) {
                hideProgress();
            }
        });
    }

    public void applyVoiceLanguage(int language) {
        showProgress();
        DeviceCommander.getInstance().setDeviceLanguage(language, new DeviceParamCallback() {
            @Override
            public void onSuccess(DeviceParam param) {
                // The language code from the device is passed on as is, with no mapping.
                setVoiceLanguage(param.getVoiceLanguage());
                hideProgress();
            }

            @Override
            public void onError(int errorCode) {
                hideProgress();
            }
        });
    }

    public void applyWPower(SquirrelProtos.WPOWER wpower) {
        showProgress();
        DeviceCommander.getInstance().setWPower(wpower, new DeviceParamCallback() {
            @Override
            public void onSuccess(DeviceParam param) {
                int wPower = param.getWPower();
                // The reply is an int: 2 shows P_HIGH and 1 shows P_LOW. Any other value leaves
                // the power shown as it was.
                if (wPower == 2) {
                    setPower(SquirrelProtos.WPOWER.P_HIGH);
                } else if (wPower == 1) {
                    setPower(SquirrelProtos.WPOWER.P_LOW);
                }
                hideProgress();
            }

            @Override
            public void onError(int errorCode) {
                hideProgress();
            }
        });
    }

    public void applySquelch(SquirrelProtos.SQUELCH_LEVEL squelch) {
        showProgress();
        DeviceCommander.getInstance().setSquelch(squelch, new DeviceParamCallback() {
            @Override
            public void onSuccess(DeviceParam param) {
                int squelch = param.getSquelch();
                // Only 3 and 1 are mapped, to HIGH and LOW. Any other value, 2 for example, leaves
                // the level shown as it was.
                if (squelch == 3) {
                    setSquelchLevel(SquirrelProtos.SQUELCH_LEVEL.HIGH);
                } else if (squelch == 1) {
                    setSquelchLevel(SquirrelProtos.SQUELCH_LEVEL.LOW);
                }
                hideProgress();
            }

            @Override
            public void onError(int errorCode) {
                hideProgress();
            }
        });
    }

    /**
     * 检查固件更新
     */
    @SuppressLint("CheckResult")
    public void checkFirmwareUpdate() {
        // Without a device state there are no versions to compare, so the row reads up to date
        // and no request is made.
        DeviceState state = DeviceStateHolder.getInstance().getDeviceState();
        if (state == null) {
            showUpToDate();
        } else {
            // The versions go to the server as decimal strings, so an MCU version of 10 is sent as
            // "10".
            String hwVersion = String.valueOf(state.getVersionHW());
            String mcuVersion = String.valueOf(state.getVersionMCU());
            String appVersion = VersionHelper.getVersionName(DensityUtil.getContext());
            // The user id is read from the cached user info without a null check. The request runs
            // on io, and its result is handled on the main thread.
            addDisposable(UserApi.checkMcuVersion(UserCache.instance().getUserInfo().userId, hwVersion, appVersion, mcuVersion)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(info -> {
                        // Compares against the state captured before the request, not any later
                        // one. For example, a server code of 12 against a device MCU version of 10
                        // shows a new version available.
                        if (info.mcu.versionCode > state.getVersionMCU()) {
                            // This only marks the row; the full update page comes from
                            // checkUpdateManually.
                            showUpdateAvailable();
                        } else {
                            showUpToDate();
                        }
                    }, error -> {
                        // A failure shows nothing here, unlike the manual check, so the row keeps
                        // whatever it showed before.
                        if (error instanceof ApiException) {
                            ApiException apiException = ((ApiException) error);
                        }
                    }));
        }
    }

    /**
     * 手动检查固件版本更新
     */
    @SuppressLint("CheckResult")
    public void checkUpdateManually() {
        // Without a connection, only a toast appears and no request is made.
        if (!BleManager.getInstance().isConnected()) {
            DensityUtil.showToast(R.string.ble_not_conn);
        } else {
            DeviceState state = DeviceStateHolder.getInstance().getDeviceState();
            if (state == null) {
                // No progress was shown yet on this path, so the row only reads up to date.
                showUpToDate();
            } else {
                // Progress is shown only once a request will follow, and each outcome below hides
                // it before showing a page or an error.
                showProgress();
                String hwVersion = String.valueOf(state.getVersionHW());
                String mcuVersion = String.valueOf(state.getVersionMCU());
                String appVersion = VersionHelper.getVersionName(DensityUtil.getContext());
                addDisposable(UserApi.checkMcuVersion(UserCache.instance().getUserInfo().userId, hwVersion, appVersion, mcuVersion)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(info -> {
                            hideProgress();
                            // This is the same comparison as the automatic check, but the server's
                            // version detail is passed to a full page in either case.
                            if (info.mcu.versionCode > state.getVersionMCU()) {
                                showUpdatePage(info.mcu);
                            } else {
                                showUpToDatePage(info.mcu);
                            }
                        }, error -> {
                            hideProgress();
                            if (error instanceof ApiException) {
                                showVersionCheckError(((ApiException) error).getCode());
                            } else {
                                // An error that is not an ApiException is reported with code -1 in
                                // place of a server code.
                                showVersionCheckError(-1);
                            }
                        }));
            }
        }
    }


    @Override
    public void showDeviceParam(DeviceParam param) {
        // Each view method below follows this pattern, so command callbacks can call them even
        // after detachView has cleared the view.
        if (getView() != null) {
            getView().showDeviceParam(param);
        }
    }

    @Override
    public void showDeviceName(String name) {
        if (getView() != null) {
            getView().showDeviceName(name);
        }
    }

    @Override
    public void setUserCallId(int callId) {
        if (getView() != null) {
            getView().setUserCallId(callId);
        }
    }

    @Override
    public void setTransReceTone(boolean enabled) {
        if (getView() != null) {
            getView().setTransReceTone(enabled);
        }
    }

    @Override
    public void setVox(boolean enabled) {
        if (getView() != null) {
            getView().setVox(enabled);
        }
    }

    @Override
    public void setVoiceLanguage(int language) {
        if (getView() != null) {
            getView().setVoiceLanguage(language);
        }
    }

    @Override
    public void setPower(SquirrelProtos.WPOWER wpower) {
        if (getView() != null) {
            getView().setPower(wpower);
        }
    }

    @Override
    public void setSquelchLevel(SquirrelProtos.SQUELCH_LEVEL level) {
        if (getView() != null) {
            getView().setSquelchLevel(level);
        }
    }

    @Override
    public void showUpdatePage(VersionInfo.VersionDetail detail) {
        if (getView() != null) {
            getView().showUpdatePage(detail);
        }
    }

    @Override
    public void showUpdateAvailable() {
        if (getView() != null) {
            getView().showUpdateAvailable();
        }
    }

    @Override
    public void showUpToDatePage(VersionInfo.VersionDetail detail) {
        if (getView() != null) {
            getView().showUpToDatePage(detail);
        }
    }

    @Override
    public void showUpToDate() {
        if (getView() != null) {
            getView().showUpToDate();
        }
    }

    @Override
    public void showVersionCheckError(int code) {
        if (getView() != null) {
            getView().showVersionCheckError(code);
        }
    }

    @Override
    public void showPasswordState(String state) {
        if (getView() != null) {
            getView().showPasswordState(state);
        }
    }

    @Override
    public void showProgress() {
        if (getView() != null) {
            getView().showProgress();
        }
    }

    @Override
    public void hideProgress() {
        if (getView() != null) {
            getView().hideProgress();
        }
    }

    // --------------蓝牙状态回调
    @Override
    public void onDenied(String address) {

    }

    /**
     * Denied, low power, connecting, disconnected and failed states make no change on this screen.
     */
    @Override
    public void onLowPower(String address) {

    }

    @Override
    public void onConnecting(String address) {

    }

    @Override
    public void onConnected(String address) {
        // This runs only while a view is attached, since the listener is removed in detachView.
        queryDeviceParams();// 连接成功后-同步配置
    }

    @Override
    public void onDisconnected(String address) {

    }

    @Override
    public void onFailed(String address) {

    }
}
