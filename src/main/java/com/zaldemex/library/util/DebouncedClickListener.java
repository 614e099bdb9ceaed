/*
 * Click listener that forwards to onSafeClick only when more than 800 ms have passed since the
 * last accepted click of any instance, because lastClickTime is static.
 */
package com.zaldemex.library.util;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    public static long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        long clickDelta = currentTimeMillis - lastClickTime;
        if (clickDelta > 800) {
            lastClickTime = currentTimeMillis;
            onSafeClick(v);
        }
    }

    /**
     * click 事件
     *
     * @param v view
     */
    protected abstract void onSafeClick(View v);
}
