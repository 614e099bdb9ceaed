/*
 * Loads the bold asset font once through App's assets and caches it in a static field; init only
 * forces that first load early so later calls reuse it.
 */
package com.zaldemex.link.ui;

import android.graphics.Typeface;

import com.zaldemex.link.App;

public class BootstrapHelper {

    private static Typeface typeface;

    public static void init() {
        getTypeface();
    }

    public static Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(App.getApp().getAssets(), "Kmedium_Bold.ttf");
        }
        return typeface;
    }

}
