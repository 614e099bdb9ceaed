/*
 * Handles two independent jobs: a download prompt that only reports the user's choice, and a
 * firmware upload driven by the radio's replies. startUpgrade installs a callback on the shared
 * UpgradeManager, then sends block 0 on an io thread. Each reply either ends the upload or
 * schedules the block at the offset the radio asked for, so blocks go out strictly one at a time.
 */
package com.zaldemex.link.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.protobuf.ByteString;
import com.zaldemex.link.R;
import com.zaldemex.link.node.command.CommandPacket;
import com.zaldemex.link.protos.SquirrelProtos;

import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;

/**
 * Asks the user whether to take a new app version, and sends a firmware file to the connected
 * radio.
 */
public class UpdateHelper {

    private final Context context;

    public UpdateHelper(Context context) {
        this.context = context;
    }

    /**
     * Shows the new version and its description; the user's choice goes to listener.
     */
    public void promptUpdate(Integer newVersion, String desc, ChooseListener listener) {
        // Only the two buttons call listener; dismissing the dialog any other way reports nothing.
        new MaterialDialog.Builder(context)
                .title(context.getString(R.string.detected_the_latest_version, String.valueOf(newVersion)))
                .content(desc)
                .negativeText(R.string.common_cancel)
                .positiveText(R.string.common_download)
                .onNegative((dialog, which) -> listener.onChoose(false))
                .onPositive((dialog, which) -> listener.onChoose(true))
                .show();
    }

    /**
     * Sends the file to the radio in 256-byte blocks (command 10013, each with the file size and
     * its offset). The radio answers each block with the next offset it expects (10014); the
     * listener hears the progress in percent after each block (100 for the last), then success once
     * the whole file is taken, or the offset of a refused or unsent block. Callbacks run on the
     * main thread.
     */
    public void startUpgrade(int version, String filePath, UpdateListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // getItem slices the loaded data into 256-byte blocks; a 600-byte file gives blocks of
        // 256, 256 and 88 bytes at indexes 0, 1 and 2.
        BlockedDataSource<byte[]> source = new BlockedDataSource<byte[]>() {
            @Override
            public byte[] getItem(int idx) {
                int from = idx * 256;
                return Arrays.copyOfRange(data, from, Math.min(from + 256, data.length));
            }
        };
        source.setData(filePath);
        UpgradeManager manager = UpgradeManager.getInstance();
        // Set before the first block goes out so no reply is missed. UpgradeManager holds a single
        // listener, so another upgrade started meanwhile replaces this one.
        manager.setListener((success, offset) -> {
            if (!success) {
                manager.setListener(null);
                mainHandler.post(() -> listener.onVerifyError(offset));
                return;
            }
            // Long arithmetic keeps offset times 100 from overflowing an int on large files;
            // offset 512 of 600 reports 85 percent.
            mainHandler.post(() -> listener.inProgress((int) (offset * 100L / source.getSize())));
            // An offset at or past the size means the radio has everything. The listener is
            // cleared before success is posted, so later replies are not counted as part of this
            // upload.
            if (offset >= source.getSize()) {
                manager.setListener(null);
                mainHandler.post(listener::onVerifySuccess);
            } else {
                Schedulers.io().scheduleDirect(() -> sendBlock(version, source, offset, mainHandler, listener));
            }
        });
        Schedulers.io().scheduleDirect(() -> sendBlock(version, source, 0, mainHandler, listener));
    }

    private void sendBlock(int version, BlockedDataSource<byte[]> source, int offset, Handler mainHandler, UpdateListener listener) {
        // An empty source short-circuits before any packet is built and reports an error at offset
        // 0. The block index is offset / 256, so offset 512 sends block 2.
        boolean sent = source.getSize() > 0 && UpgradeManager.getInstance().sendRequest(new CommandPacket(10013,
                SquirrelProtos.UpGradeFilePack.newBuilder()
                        .setVersion(version)
                        .setOffset(offset)
                        .setFileSize(source.getSize())
                        .setData(ByteString.copyFrom(source.getItem(offset / 256)))
                        .build()));
        if (!sent) {
            UpgradeManager.getInstance().setListener(null);
            mainHandler.post(() -> listener.onVerifyError(offset));
        }
    }

    public interface ChooseListener {
        /**
         * update is true when the user chose to download the new version.
         */
        void onChoose(boolean update);
    }

    public interface UpdateListener {
        void inProgress(int progress);

        void onVerifyError(int error);

        void onVerifySuccess();
    }
}
