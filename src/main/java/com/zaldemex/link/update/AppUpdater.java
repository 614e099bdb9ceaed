/*
 * Starts the two update flows and downloads a new app package. Each startUpdate overload hands its
 * work to a fresh UpdateHelper: one asks the user about a new app version with its description,
 * the other sends a firmware file. downloadApk saves the package to one fixed name in the cache
 * directory through FileDownloader. Its listener keeps one notification per task and deletes the
 * file in blockComplete when the file's hash differs from the expected value. completed then finds
 * the file missing and shows a toast, and the notification is cancelled instead of launching the
 * installer.
 */
package com.zaldemex.link.update;

import android.content.Context;

import com.zaldemex.library.util.FileUtils;
import com.zaldemex.library.util.HashUtils;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.link.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * App升级
 */
public class AppUpdater {

    private static final String TAG = AppUpdater.class.getSimpleName();

    /**
     * Checked twice in getInstance; volatile so another thread never sees a half-built instance.
     */
    public static volatile AppUpdater instance;

    /**
     * Replaced by every startUpdate call, so only the helper of the latest call is held.
     */
    private UpdateHelper helper;

    public static AppUpdater getInstance() {
        if (instance == null) {
            synchronized (AppUpdater.class) {
                if (instance == null) {
                    instance = new AppUpdater();
                }
            }
        }
        return instance;
    }

    public void startUpdate(Context context, Integer appNewVersion, String appDesc, UpdateHelper.ChooseListener chooseListener) {
        helper = new UpdateHelper(context);
        helper.promptUpdate(appNewVersion, appDesc, chooseListener);
    }

    /**
     * Firmware: sends the file at filePath to the connected radio, with version as the packs'
     * protocol version.
     */
    public void startUpdate(Context context, Integer version, String filePath, UpdateHelper.UpdateListener updateListener) {
        helper = new UpdateHelper(context);
        helper.startUpgrade(version, filePath, updateListener);
    }

    public void downloadApk(String downUrl, String apkSha256) {
        // Every download uses the same file name and overwrites the previous one;
        // setForceReDownload makes the library fetch again even when a finished file is already
        // there.
        String path = FileUtils.getCachePath().concat("jifeng.apk");
        FileDownloader.setup(DensityUtil.getContext());
        BaseDownloadTask task = FileDownloader.getImpl().create(downUrl).setPath(path).setForceReDownload(true).setListener(new DownloadListener(apkSha256));
        task.start();
    }

    /**
     * One listener per download; it holds the expected hash and owns that task's notification.
     */
    private static class DownloadListener extends FileDownloadListener {

        private UpdateNotification notification;
        private String expectedChecksum;

        public DownloadListener(String checksum) {
            this.expectedChecksum = checksum;
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            notification(task).showInitial();
            DensityUtil.showToast(R.string.update_downloading);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            int progress = computePercent(soFarBytes, totalBytes);
            notification.updateProgress(progress);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Nothing pauses this download; the notification keeps its last progress.
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            // Runs before completed. A null hash counts as a mismatch, and deleting the file is
            // how completed learns that the check failed.
            String checksum = HashUtils.getFileHash(task.getPath());
            if (checksum == null || !checksum.equals(expectedChecksum)) {
                FileUtils.deleteRecursively(task.getPath());
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // The file is gone only when blockComplete rejected it; showComplete then cancels the
            // notification instead of installing.
            if (!new File(task.getPath()).exists()) {
                DensityUtil.showToast(R.string.update_file_check_error);
            }
            notification(task).showComplete(task.getPath());
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            notification(task).showFailed();
            DensityUtil.showToast(R.string.update_download_failed);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            // FileDownloader calls warn when the same task is already pending or running, so the
            // user is only told that a download is under way.
            DensityUtil.showToast(R.string.update_download_now);
        }

        /**
         * Made by the first callback. Progress follows pending, but completed and error can come
         * without it (a reused file, a task that fails at once).
         */
        private UpdateNotification notification(BaseDownloadTask task) {
            if (notification == null) {
                notification = new UpdateNotification(DensityUtil.getContext(), task.getId());
            }
            return notification;
        }

        private int computePercent(int soFarBytes, int totalBytes) {
            int progress;
            // Reaching or passing the total is pinned to 100; an unknown total (no content length)
            // stays at 0; otherwise float division, e.g. 512 of 2048 bytes gives 25.
            if (soFarBytes > 0 && totalBytes > 0 && soFarBytes >= totalBytes) {
                progress = 100;
            } else if (totalBytes <= 0 || soFarBytes == 0) {
                progress = 0;
            } else {
                progress = (int) ((soFarBytes * 1.0f / totalBytes) * 100);
            }
            return progress;
        }
    }

}
