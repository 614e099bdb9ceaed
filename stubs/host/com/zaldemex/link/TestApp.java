package com.zaldemex.link;

import android.os.Environment;

import com.zaldemex.host.ApiServer;
import com.zaldemex.host.ChatApp;
import com.zaldemex.host.Headset;
import com.zaldemex.host.ImServer;
import com.zaldemex.host.Radio;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Host side: the application class Robolectric starts in place of App (a Test-prefixed class in
 * the app's package). It installs the stand-ins of the outside world, then starts the app as App
 * does.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        // The phone's shared storage is mounted and holds the public folders (Pictures...), as on
        // a phone; Robolectric starts it unmounted, with the public folders elsewhere.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The stand-ins' install hooks, one a line, before the app's own start-up.
        ApiServer.install();
        ChatApp.install(this);
        ImServer.install();
        Radio.install();
        Headset.install();
        super.onCreate();
    }
}
