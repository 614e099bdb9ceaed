package com.zaldemex.link;

import com.zaldemex.host.ApiServer;
import com.zaldemex.host.ChatApp;
import com.zaldemex.host.Headset;
import com.zaldemex.host.ImServer;
import com.zaldemex.host.Radio;

/**
 * Host side: the application class Robolectric starts in place of App (a Test-prefixed class in
 * the app's package). It installs the stand-ins of the outside world, then starts the app as App
 * does.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        // The stand-ins' install hooks, one a line, before the app's own start-up.
        ApiServer.install();
        ChatApp.install(this);
        ImServer.install();
        Radio.install();
        Headset.install();
        super.onCreate();
    }
}
