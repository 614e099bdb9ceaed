/*
 * Screen side of a device's parameter page. Callers push the whole DeviceParam and then single
 * settings such as call id, squelch level, power, tones, VOX and voice language, along with the
 * device name, the password state and the results of the version check.
 */
package com.zaldemex.link.ui.device.view;

import com.zaldemex.library.base.BaseView;
import com.zaldemex.link.entity.DeviceParam;
import com.zaldemex.link.http.entity.VersionInfo;
import com.zaldemex.link.protos.SquirrelProtos;

public interface DeviceParamView extends BaseView {

    void showDeviceParam(DeviceParam deviceParam);

    void setUserCallId(int callId);

    void setSquelchLevel(SquirrelProtos.SQUELCH_LEVEL level);

    void setPower(SquirrelProtos.WPOWER power);

    void setTransReceTone(boolean enabled);

    void showDeviceName(String name);

    void showUpdatePage(VersionInfo.VersionDetail version);

    void setVoiceLanguage(int language);

    void showUpdateAvailable();

    void showUpToDate();

    void showUpToDatePage(VersionInfo.VersionDetail versionDetail);

    void showPasswordState(String password);

    void setVox(boolean enabled);

    void showVersionCheckError(int code);
}
