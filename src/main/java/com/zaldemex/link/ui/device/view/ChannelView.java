package com.zaldemex.link.ui.device.view;

import com.zaldemex.library.base.BaseView;
import com.zaldemex.link.entity.Channel;

/**
 * Shows a single channel, or the empty state through showEmpty.
 */
public interface ChannelView extends BaseView {
    void showProgress();

    void hideProgress();

    void showChannel(Channel channel);

    void showEmpty();

}
