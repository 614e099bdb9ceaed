/*
 * Runs the update flow against ApiServer. An Android version offered before boot appears in a
 * prompt on the main screen. Download fetches the file from ApiServer, checks it, posts a
 * completion notification and opens the installer. A download whose hash does not match produces
 * an error toast, and no file, installer or notification is left behind.
 */
package com.zaldemex.link.update;

import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.await;
import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.awaitToast;
import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.text;
import static com.zaldemex.link.ui.main.tabs.MyFragmentTest.phoneAccount;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zaldemex.host.ApiServer;
import com.zaldemex.host.Phone;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.library.util.FileUtils;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.link.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

/** The app update: BaseActivity.checkAppUpdate, the prompt, AppUpdater's download and hash check, the install. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    /** Offers a random APK as this version; its file. */
    private static File offer(int versionCode) throws Exception {
        // Seeding Random with the version code makes the bytes repeatable. offer(2) also names the
        // version "1.2", and offerVersion records the MD5 of these bytes as the expected hash.
        byte[] apk = new byte[300_000];
        new Random(versionCode).nextBytes(apk);
        File file = File.createTempFile("app-" + versionCode, ".apk");
        Files.write(file.toPath(), apk);
        ApiServer.offerVersion("android", versionCode, "1." + versionCode, "Faster channel sync", file);
        return file;
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's shadow lists every notification the app has posted.
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void newerVersionIsOfferedOnTheMainScreenThenDownloadedCheckedAndInstalled() throws Exception {
        // The offered bytes are kept so they can be compared with the file the installer is given.
        byte[] apk = Files.readAllBytes(offer(2).toPath());
        // A logged-in user and the guide flag make the boot land on the main screen, where the
        // update check runs.
        UserCache.instance().saveUserInfo(phoneAccount("13400000001"));
        PreferenceHelper.getInstance("sp_app").putBoolean("show_guide_page", true);
        Phone phone = Phone.boot().grant("all").waitMs(1500);
        // The screen dump is the failure message when the prompt text is missing.
        assertTrue(phone.screen(), phone.find("Faster channel sync") != null);

        // An intent sent outside marks the end of the download and check.
        await(phone.tap(text(R.string.common_download)), () -> !phone.outside().isEmpty());
        Intent install = phone.outside().get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Reading the install intent's Uri through the content resolver proves the downloaded file
        // matches the offered bytes exactly.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
        assertEquals(text(R.string.update_download_complete), shadowOf(notifications().get(0)).getContentText());
    }

    @Test
    public void downloadWithAnotherHashIsDeletedAndNotInstalled() throws Exception {
        // Built the same way offerVersion builds its source URL, so ApiServer serves this path
        // from its file map.
        String source = ApiServer.url() + "files/android/" + offer(3).getName();
        Phone phone = Phone.boot();
        // The hash given here does not match the offered bytes, so the check must fail.
        AppUpdater.getInstance().downloadApk(source, "0123456789abcdef0123456789abcdef");

        awaitToast(phone, R.string.update_file_check_error);
        assertEquals(text(R.string.update_file_check_error), phone.toast());
        // The cached "jifeng.apk" download must be deleted after the failed check.
        assertFalse(new File(FileUtils.getCachePath(), "jifeng.apk").exists());
        assertTrue(phone.outside().isEmpty());
        assertTrue(notifications().isEmpty());
    }
}
