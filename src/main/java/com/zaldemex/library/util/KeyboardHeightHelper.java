/*
 * Watches an activity's global layouts to infer the soft keyboard height as the fixed screen
 * height minus the visible frame bottom, and tells a KeyboardChangeListener when that height
 * changes. The constructor records the screen height, sets resize mode, forces portrait and
 * attaches the layout listener. disable detaches the listener and drops the activity, after which
 * enable does nothing, so a new helper is needed.
 */
package com.zaldemex.library.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class KeyboardHeightHelper {

    private Activity activity;
    /**
     * 默认全屏的高度
     */
    private int screenHeight = 0;
    /**
     * 屏幕高度和上面视图的高度差
     */
    private int keyboardHeight = 0;

    private int lastKeyboardHeight = 0;

    private boolean keyboardShowing;

    private KeyboardChangeListener listener;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            //用于保存窗口的可见区域。
            Rect rect = new Rect();
            //getWindowVisibleDisplayFrame()方法来获取屏幕的相关信息。
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            //装载视图的高度
            int rootHeight = rect.bottom;
            // E.g. a screen height of 1920 and a frame bottom of 1200 give 720, reported by
            // onKeyboardShown(720); when the bottom returns to 1920 the height is 0 and
            // onKeyboardHidden(720) receives the previous height.
            keyboardHeight = screenHeight - rootHeight;
            if (keyboardHeight != lastKeyboardHeight) {
                if (keyboardHeight == 0) {
                    keyboardShowing = false;
                    if (null != listener) {
                        // 键盘关闭事件
                        listener.onKeyboardHidden(lastKeyboardHeight);
                    }
                } else {
                    keyboardShowing = true;
                    if (null != listener) {
                        listener.onKeyboardShown(keyboardHeight);
                    }
                }
                // Callbacks fire only on a change, so repeated layouts at the same height are
                // silent.
                lastKeyboardHeight = keyboardHeight;
            }
        }
    };

    public KeyboardHeightHelper(Activity activity) {
        this.activity = activity;
        // Index 1 of DensityUtil.getScreenSize is taken once as the full height that every later
        // layout pass subtracts from.
        screenHeight = DensityUtil.getScreenSize(activity)[1];
        enable();
    }

    public void enable() {
        if (null != activity) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // 强制竖屏
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // screenHeight is measured only once, so the height math holds only while the
                // orientation stays as set here.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void disable() {
        if (null != activity) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            activity = null;
            layoutListener = null;
        }
    }

    public void setOnKeyboardChangeListener(KeyboardChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 键盘的状态
     * @return 键盘是否打开
     */
    public boolean isKeyboardShowing(){
        return keyboardShowing;
    }

    public int getKeyboardHeight(){
        return keyboardHeight;
    }

    public interface KeyboardChangeListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int lastKeyboardHeight);
    }
}
