package com.leak.watch;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the leak watcher (not served by a registry, a debugging aid): there is no separate
 * analyzer process, and install watches nothing.
 */
public final class LeakWatcher {

    private LeakWatcher() {
    }

    public static boolean isInAnalyzerProcess(Context context) {
        return false;
    }

    public static Object install(Application application) {
        return null;
    }
}
