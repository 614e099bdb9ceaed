package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Part of the stand-in for materialprogressbar (not served by a registry): the drawables that
 * material-dialogs puts into its progress bars. Each draws in its tint colour from its level
 * (0 to 10000), which ProgressBar sets from the progress, or moves on its own when indeterminate.
 */
abstract class ProgressDrawable extends Drawable {

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final float density;

    ProgressDrawable(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        // A fixed colour, where the library tints from the theme's colorControlActivated
        // attribute.
        paint.setColor(0xFF009688);
    }

    @Override
    public void setTint(int tintColor) {
        paint.setColor(tintColor);
        invalidateSelf();
    }

    float fraction() {
        return getLevel() / 10000f;
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (4 * density);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
