/*
 * Builds a solid rounded-rectangle drawable by painting onto a new bitmap.
 */
package com.zaldemex.library.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

public class DrawableHelper {

    /**
     * A w x h bitmap filled with a rounded rectangle of the given corner radius and colour.
     */
    public static Drawable createRoundRectDrawable(Resources resources, int w, int h, int radius, @ColorInt int color) {
        // Sizes are in pixels and clamped to at least 1, since createBitmap rejects zero or
        // negative sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // Anti-aliased fill over the whole bitmap, with the same radius used for both corner axes.
        new Canvas(bitmap).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return new BitmapDrawable(resources, bitmap);
    }
}
