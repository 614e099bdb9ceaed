/*
 * Loads the channels of one block for a list screen and applies the results that come back from
 * other screens. Channels are read from the local database first and, if fewer than 16 come back,
 * fetched from the device as well. loadChannels runs the database query on an io thread and shows
 * the result on the main thread before it decides on the device query, and a device answer
 * replaces the shown list. onActivityResult either merges an edited channel into the listed one
 * and saves it, or, after a channel change, notifies listeners of the new group and reloads it.
 */
package com.zaldemex.link.ui.device.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaldemex.library.base.BasePresenter;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.Logger;
import com.zaldemex.link.R;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.Channel;
import com.zaldemex.link.node.DeviceCommander;
import com.zaldemex.link.node.callback.ChannelListCallback;
import com.zaldemex.link.ui.device.event.ChannelStateChangedObservable;
import com.zaldemex.link.ui.device.view.ChannelListView;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class ChannelListPresenter extends BasePresenter<ChannelListView> {
    private static final String TAG = ChannelListPresenter.class.getSimpleName();

    public void loadChannels(int block) {
        // defer postpones the database query until subscription, so it runs on the io scheduler
        // rather than the caller's thread; the resulting disposable goes to addDisposable.
        addDisposable(Observable.defer(() ->
                queryChannelsFromDao(block))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(channels -> {
                    // The cached list is shown first, even when it is short, and a device result
                    // later replaces it.
                    getView().showChannels(channels);

                    // fewer than 16 cached channels: fetch the group from the device
                    if (channels.size() < 16) {
                        queryChannelsFromDevice(block);
                    }
                }));
    }

    private Observable<List<Channel>> queryChannelsFromDao(int block) {
        // The query runs as soon as this method is called; loadChannels calls it only from inside
        // defer.
        return Observable.<List<Channel>>just(DaoUtils.loadChannelsByType(block));
    }

    private void queryChannelsFromDevice(int block) {
        // Both callbacks hide the loading indicator, but only while a view is still present.
        getView().showLoading();

        DeviceCommander.getInstance().queryChannelGroup(block, new ChannelListCallback() {
            @Override
            public void onSuccess(List<Channel> channels) {
                Logger.d(TAG, "Query channel list SUCCESS");
                if (getView() != null) {
                    getView().showChannels(channels);
                    getView().hideLoading();
                }
            }

            @Override
            public void onError(int code) {
                Logger.d(TAG, "query channel failed:" + code);
                if (getView() != null) {
                    // After a failed sync, the cached list shown earlier stays on screen.
                    DensityUtil.showToast(R.string.sync_failed);
                    getView().hideLoading();
                }
            }
        });
    }

    /**
     * RESULT_OK with no extras does nothing, and any other result code reports cancellation to the
     * view, whatever the request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                switch (requestCode) {
                    case 272:
                        // Request 272 returns an edited channel; its values are copied into the
                        // instance already in the list, which is then saved and redrawn.
                        Channel channel = extras.getParcelable("arg_channel");
                        if (channel != null) {
                            // The listed channel is found in the view's list by the returned
                            // channel's id.
                            Channel listed = getView().getChannel(channel.getChannelId());
                            listed.fill(channel);
                            DaoUtils.saveChannel(listed);
                            if (getView() != null) {
                                getView().updateChannel(channel.getChannelId(), listed);
                            }
                        }
                        break;
                    case 273:
                        int currentChannelNo = extras.getInt("current_channel_no");
                        // currentChannelNo packs the group in bits 8-15 and the channel in bits
                        // 0-7; for example, 0x0305 gives group 3 and channel 5.
                        int channelId = currentChannelNo & 0xFF;

                        // Listeners receive the whole packed number, not only the group.
                        ChannelStateChangedObservable.getInstance().notifyChannelGroupChanged(currentChannelNo);

                        int groupId = (currentChannelNo >> 8) & 0xFF;
                        // Reloads the new group through the same database-then-device path.
                        loadChannels(groupId);
                        break;
                }
            }
        } else {
            if (getView() != null) {
                getView().onResultCanceled();
            }
        }
    }
}
