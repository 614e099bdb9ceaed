/*
 * Holds a working copy of one channel while the user edits it, then validates and commits that
 * copy. The constructor copies the given channel's id and fields into editingChannel, and every
 * setter writes only to that copy, so originalChannel stays available for comparison. save checks
 * the receive and transmit frequencies according to the channel type and reports an unchanged
 * channel when the copy equals the original. Otherwise it stores the copy through DaoUtils, or,
 * for a channel whose configId matches the CEE7 constant, sends a modify or delete command to
 * DeviceCommander and reports the outcome to the view.
 */
package com.zaldemex.link.ui.device.presenter;

import com.zaldemex.library.base.BasePresenter;
import com.zaldemex.library.util.Logger;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.Channel;
import com.zaldemex.link.node.DeviceCommander;
import com.zaldemex.link.node.callback.ChannelCloseCallback;
import com.zaldemex.link.node.callback.ChannelStatusCallback;
import com.zaldemex.link.ui.device.view.ChannelView;

import java.util.List;

public class ChannelEditPresenter extends BasePresenter<ChannelView> {
    private static final String TAG = ChannelEditPresenter.class.getSimpleName();

    /**
     * Read only by save, for logging and to detect an edit that changed nothing.
     */
    private Channel originalChannel;   // can't change
    private Channel editingChannel;

    public ChannelEditPresenter(Channel ch) {
        originalChannel = ch;
        // Edits go to a separate Channel object so save can compare it with ch; the id is set
        // explicitly alongside fill.
        editingChannel = new Channel();
        editingChannel.setId(ch.getId());
        editingChannel.fill(ch);
    }

    public Channel getEditingChannel() {
        return editingChannel;
    }

    public void setName(String name) {
        editingChannel.setName(name);
    }

    public void setType(int type) {
        editingChannel.setType(type);
    }

    public void setRxFreq(int rxFreq) {
        editingChannel.setRxFreq(rxFreq);
    }

    public void setTxFreq(int txFreq) {
        editingChannel.setTxFreq(txFreq);
    }

    /**
     * The CSS type and its code are always written together in one call; setTxCss does the same
     * for the transmit side.
     */
    public void setRxCss(int rxCss, int rxCssCode) {
        editingChannel.setRxCssType(rxCss);
        editingChannel.setRxCssCode(rxCssCode);
    }

    public void setTxCss(int txCs, int txCssCode) {
        editingChannel.setTxCssType(txCs);
        editingChannel.setTxCssCode(txCssCode);
    }

    public void setWideNarrow(int wn) {
        editingChannel.setWideNarrow(wn);
    }

    public void setSendPerm(int sendPerm) {
        editingChannel.setSendPerm(sendPerm);
    }

    public void setRxIds(List<Integer> rxIds) {
        editingChannel.setRxId(rxIds);
    }

    public void setRxGroupName(String rxGroupName) {
        editingChannel.setRxGroupName(rxGroupName);
    }

    public void setCallUserName(String callUserName) {
        editingChannel.setCallUserName(callUserName);
    }

    public void setColorCode(int colorCode) {
        editingChannel.setColorCode(colorCode);
    }

    public void setTdmaMode(boolean isTdma) {
        editingChannel.setTdmaMode(isTdma);
    }

    public void setTimeSlot(int slot) {
        editingChannel.setTimeSlot(slot);
    }

    /**
     * Call type and call id are likewise set as a pair.
     */
    public void setCallInfo(int type, int id) {
        editingChannel.setCallType(type);
        editingChannel.setCallId(id);
    }

    /**
     * Validates the frequencies, then saves the edited channel locally or sends it to the device.
     */
    public void save() {
        Logger.d(TAG, "CurrentEditChannel:" + originalChannel.toString());
        Logger.d(TAG, "TempChannel:" + editingChannel.toString());

        // Types 1 and 3 check only the receive frequency, types 2 and 4 check both, and any other
        // type skips the check; for example, a type 1 channel with rxFreq 3_999_999 shows the
        // error and returns, while 4_000_000 passes.
        int type = editingChannel.getType();
        if (type == 1 || type == 3) {
            if (editingChannel.getRxFreq() < 400_0000) {
                getView().showFrequencyError();
                return;
            }
        } else if (type == 2 || type == 4) {
            if (editingChannel.getRxFreq() < 400_0000 || editingChannel.getTxFreq() < 400_0000) {
                getView().showFrequencyError();
                return;
            }
        }

        // Nothing is saved or sent when the copy equals the original, so saving an unedited
        // channel makes no database write and no device call.
        if (editingChannel.equals(originalChannel)) {
            getView().onChannelUnchanged();
        } else {
            // Only channels whose configId equals the no-dash CEE7 id go to the device; all others
            // are only written to the local database.
            if (AppConstants.UUID_CEE7_NO_DASH.equals(editingChannel.configId)) {
                getView().showLoading();
                sendToDevice();
            } else {
                saveLocally();
            }
        }
    }

    private void saveLocally() {
        DaoUtils.saveChannel(editingChannel);
        // Reports the local copy itself, whereas the device path reports the channel returned in
        // the callback.
        getView().onChannelSaved(editingChannel);
    }

    private void sendToDevice() {
        // Type 0 sends a delete instead of a modify. Every callback below must hide the loading
        // shown in save(), unless the view has been detached by the time the device answers.
        if (editingChannel.type != 0) {
            DeviceCommander.getInstance().modifyChannel(editingChannel, new ChannelStatusCallback() {
                @Override
                public void onSuccess(Channel modifiedChannel) {
                    // A result that arrives after the view detaches is dropped; the edit is then
                    // neither shown nor written locally, since this path never calls DaoUtils.
                    if (isViewAttached()) {
                        getView().hideLoading();
                        getView().onChannelSaved(modifiedChannel);
                    }
                }

                @Override
                public void onError(int code) {
                    if (isViewAttached()) {
                        getView().hideLoading();
                        getView().onSaveFailed();
                    }
                }
            });
        } else {
            DeviceCommander.getInstance().deleteChannel(editingChannel, new ChannelCloseCallback() {
                @Override
                public void onSuccess(Channel closedChannel) {
                    if (isViewAttached()) {
                        getView().hideLoading();
                        // A successful delete is also reported through onChannelSaved, with the
                        // channel the device returned.
                        getView().onChannelSaved(closedChannel);
                    }
                }

                @Override
                public void onError(int code) {
                    if (isViewAttached()) {
                        getView().hideLoading();
                        getView().onSaveFailed();
                    }
                }
            });
        }
    }
}
