/*
 * Static toolkit that resolves everything through the application context from BaseApp, so callers
 * pass no context. Conversion helpers scale by the display density. The threading helpers use one
 * main-thread handler for immediate posts, a second for delayed posts, and a cached thread pool.
 * adaptTitleBar pairs with activities that lay out under the status bar and checks the window
 * flags before adding padding.
 */
package com.zaldemex.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ArrayRes;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zaldemex.library.base.BaseApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Application-wide helpers: sizes, resources, toasts, status-bar padding and threads. Everything
 * goes through the application context, so it works from static code once BaseApp is attached.
 */
public class DensityUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Kept apart from MAIN so that release clears only postDelayed work, never pending runOnMain
     * or toast posts.
     */
    private static final Handler DELAYED = new Handler(Looper.getMainLooper());
    /**
     * Cached pool: idle threads are reused and new ones are made on demand, with no upper bound.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Counter for generateViewId on older platforms, starting at 1.
     */
    private static final AtomicInteger NEXT_VIEW_ID = new AtomicInteger(1);

    public static Context getContext() {
        return BaseApp.getAppContext();
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    private static Resources getResources() {
        return getContext().getResources();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        // scaledDensity also includes the user's font scale, so text sizes follow that setting.
        return (int) (sp * getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Width and height of the activity's display, in pixels.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getScreenWidth() {
        // Uses application resources, so no activity is needed.
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int generateViewId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return View.generateViewId();
        }
        // Same rule as View.generateViewId: stay below the 0x00FFFFFF range of aapt ids.
        while (true) {
            int result = NEXT_VIEW_ID.get();
            // Wraps to 1 after 0x00FFFFFF, so ids never reach 0x01000000. compareAndSet retries
            // when another thread moved the counter first.
            int next = result + 1 > 0x00FFFFFF ? 1 : result + 1;
            if (NEXT_VIEW_ID.compareAndSet(result, next)) {
                return result;
            }
        }
    }

    public static String getString(@StringRes int resId) {
        return getResources().getString(resId);
    }

    public static String getString(@StringRes int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public static String[] getStringArray(@ArrayRes int resId) {
        return getResources().getStringArray(resId);
    }

    public static int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static void showToast(@StringRes int resId) {
        showToast(getString(resId));
    }

    public static void showToast(final String text) {
        // Toast creation is routed to the main thread, so callers may use it from worker threads.
        runOnMain(() -> Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show());
    }

    /**
     * Adds the status-bar height above a title bar when its activity draws behind the status bar
     * (see BaseActivity.initToolbar). A fixed bar height grows by the same amount.
     */
    public static void adaptTitleBar(View titleBar) {
        if (titleBar == null || !drawsBehindStatusBar(titleBar.getContext())) {
            return;
        }
        int statusBarHeight = getStatusBarHeight();
        ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
        // Only an exact height grows; MATCH_PARENT and WRAP_CONTENT are negative and left alone.
        // Padding is added on every call, so call this once per view.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            titleBar.setLayoutParams(lp);
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }

    private static boolean drawsBehindStatusBar(Context context) {
        // Unwraps wrappers until it reaches an Activity or a context that is not a wrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Below API 21, or without an activity, the bar is treated as not under the status bar.
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        int flags = ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();
        return (flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    private static int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 24 dp when the system dimension is missing.
        return id > 0 ? getResources().getDimensionPixelSize(id) : dp2px(24.0F);
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        // Runs inline when already on the main thread, so it is synchronous there and posted
        // otherwise.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        DELAYED.postDelayed(runnable, delayMillis);
    }

    /**
     * Drops every runnable from postDelayed that has not run yet.
     */
    public static void release() {
        DELAYED.removeCallbacksAndMessages(null);
    }
}
