/*
 * Screen side of one channel's settings: it shows the channel, the user call id and the battery,
 * plus a message that can be hidden again and a progress value from 0 to 100.
 */
package com.zaldemex.link.ui.device.view;

import android.support.annotation.IntRange;

import com.zaldemex.library.base.BaseView;
import com.zaldemex.link.entity.Channel;

public interface ChannelSettingView extends BaseView {

    void showChannel(Channel channel);

    void showUserCallId(String callId);

    /**
     * Battery charge in percent.
     */
    void showBattery(int charge);

    void showMessage(String message);

    void hideMessage();

    void setProgress(@IntRange(from = 0L, to = 100L) int progress);

}
