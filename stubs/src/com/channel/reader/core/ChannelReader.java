package com.channel.reader.core;

import android.content.Context;

/**
 * Stand-in for the APK channel reader (not served by a registry): an app run here carries no
 * channel block in its package, so the given default is the channel.
 */
public final class ChannelReader {

    private ChannelReader() {
    }

    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
