/*
 * A save ends in failure, in no change, or in success with the stored channel; a frequency error
 * is reported separately.
 */
package com.zaldemex.link.ui.device.view;

import com.zaldemex.library.base.BaseView;
import com.zaldemex.link.entity.Channel;

/**
 * Reports how saving one channel ended.
 */
public interface ChannelView extends BaseView {
    void onSaveFailed();

    void onChannelUnchanged();

    void onChannelSaved(Channel channel);

    void showFrequencyError();

}
