/*
 * Shows and edits four params of a stored configuration: two switches toggle the transmit/receive
 * tone and vox, and two choice dialogs pick transmit power and squelch. initWidget starts an
 * io-thread read of the DeviceParam. Until it arrives, deviceParam is null and clicks are ignored.
 * Each change updates the in-memory param, the views and the database through saveDeviceParam.
 */
package com.zaldemex.link.ui.config.tab;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.library.util.Logger;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.dialog.builder.ChoiceDialogBuilder;
import com.zaldemex.library.widget.view.ItemView;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.DeviceConfig;
import com.zaldemex.link.entity.DeviceParam;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ConfigDeviceSettingFragment extends BaseFragment {

    @BindView(R.id.item_device_tone)
    ItemView mItemDeviceTone;
    @BindView(R.id.item_device_call)
    ItemView mItemDeviceCall;
    @BindView(R.id.item_device_power)
    ItemView mItemDevicePower;
    @BindView(R.id.item_device_squelch)
    ItemView mItemDeviceSquelch;

    private DeviceConfig deviceConfig;
    private DeviceParam deviceParam;

    /**
     * Label arrays shared by the views and the dialogs. Indexes 0 and 1 correspond to the stored
     * codes that updateViews maps.
     */
    private String[] powerTypes = DensityUtil.getStringArray(R.array.power_type);
    private String[] powerValues = DensityUtil.getStringArray(R.array.power_value);

    private String[] squelchTypes = DensityUtil.getStringArray(R.array.squelch_type);
    private String[] squelchValues = DensityUtil.getStringArray(R.array.squelch_detail);

    public static ConfigDeviceSettingFragment newInstance(Bundle bundle) {
        ConfigDeviceSettingFragment fragment = new ConfigDeviceSettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_config_device;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Without a config nothing is loaded, so every item ignores clicks.
        deviceConfig = bundle.getParcelable("device_config");
    }

    @Override
    protected void initWidget(View root) {
        if (deviceConfig != null) {
            loadDeviceParam(deviceConfig.getConfigId());
        }
    }

    /**
     * 单击事件的监听
     */
    @OnClick({R.id.item_device_call, R.id.item_device_power, R.id.item_device_squelch, R.id.item_device_tone})
    public void onClick(View view) {
        // the params are not loaded yet
        if (deviceParam == null) {
            return;
        }

        switch (view.getId()) {

            case R.id.item_device_call:
                // Each switch flips the stored flag, mirrors it on the switch and saves at once,
                // with no confirmation.
                boolean vox = deviceParam.getVox();
                deviceParam.setVox(!vox);
                mItemDeviceCall.getSwitch().setChecked(!vox);
                saveDeviceParam(deviceParam);
                break;

            case R.id.item_device_power:
                showPowerDialog();
                break;

            case R.id.item_device_squelch:
                showSquelchDialog();
                break;

            case R.id.item_device_tone:
                boolean transReceTone = deviceParam.getTransReceTone();
                deviceParam.setTransReceTone(!transReceTone);
                mItemDeviceTone.getSwitch().setChecked(!transReceTone);
                saveDeviceParam(deviceParam);
                break;

            default:
                break;
        }
    }

    private void loadDeviceParam(String configId) {
        // A read error is only logged; deviceParam then stays null and the items ignore clicks.
        addDisposable(Observable.just(configId)
                .map(DaoUtils::findDeviceParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(param -> {
                    deviceParam = param;
                    updateViews(param);
                }, throwable -> {
                    Logger.e(TAG, throwable.toString());
                }));
    }

    /**
     * Stored codes map to labels: power 2 to powerTypes[0] and 1 to powerTypes[1], squelch 3 to
     * squelchTypes[0] and 1 to squelchTypes[1]. Any other code leaves the previous text. Saving at
     * the end means the first load also writes the param back once.
     */
    private void updateViews(DeviceParam param) {
        mItemDeviceTone.getSwitch().setChecked(param.getTransReceTone());
        mItemDeviceCall.getSwitch().setChecked(param.getVox());

        if (param.getWPower() == 2) {
            mItemDevicePower.setValueText(powerTypes[0]);

        } else if (param.getWPower() == 1) {
            mItemDevicePower.setValueText(powerTypes[1]);
        }

        if (param.getSquelch() == 3) {
            mItemDeviceSquelch.setValueText(squelchTypes[0]);

        } else if (param.getSquelch() == 1) {
            mItemDeviceSquelch.setValueText(squelchTypes[1]);
        }

        saveDeviceParam(param);
    }

    private void saveDeviceParam(DeviceParam param) {
        // Runs on the calling thread, which is the main thread on every path here.
        DaoUtils.saveDeviceParam(param);
    }

    private void showPowerDialog() {
        if (deviceParam != null) {
            // Codes other than 2 and 1 preselect the first choice.
            int selected = 0;
            int power = deviceParam.getWPower();
            if (power == 2) {
                selected = 0;

            } else if (power == 1) {
                selected = 1;
            }

            ChoiceDialogBuilder builder = new ChoiceDialogBuilder(getContext());
            builder.setTitle(getString(R.string.transmit_power))
                    .setCancelable(true)
                    .setCheckedIndex(selected)
                    .setItems(powerTypes, powerValues, (dialog, which) -> {
                        if (deviceParam != null) {
                            // Reverses the mapping in updateViews: choice 0 stores 2 and choice 1
                            // stores 1. updateViews then refreshes the label and saves.
                            deviceParam.setWPower(which == 0 ? 2 : 1);
                            updateViews(deviceParam);
                        }
                    })
                    .show();
        }
    }

    private void showSquelchDialog() {
        if (deviceParam != null) {
            int selected = 0;
            int squelch = deviceParam.getSquelch();
            if (squelch == 3) {
                selected = 0;

            } else if (squelch == 1) {
                selected = 1;
            }
            ChoiceDialogBuilder builder = new ChoiceDialogBuilder(getContext());
            builder.setCancelable(true)
                    .setTitle(getString(R.string.squelch_level))
                    .setCheckedIndex(selected)
                    .setItems(squelchTypes, squelchValues, (dialog, which) -> {
                        if (deviceParam != null) {
                            // Choice 0 stores squelch 3, and any other choice stores 1.
                            deviceParam.setSquelch(which == 0 ? 3 : 1);
                            updateViews(deviceParam);
                        }
                    })
                    .show();
        }
    }
}
