package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Stand-in for materialprogressbar's indeterminate horizontal bar (not served by a registry): a
 * segment a third of the width that runs along the bar as ProgressBar moves the level.
 */
public class IndeterminateHorizontalProgressDrawable extends ProgressDrawable {

    public IndeterminateHorizontalProgressDrawable(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float segment = bounds.width() / 3f;
        float start = bounds.left - segment + (bounds.width() + segment) * fraction();
        // Moved only by ProgressBar's level; the library's drawable animates itself as an
        // Animatable.
        canvas.drawRect(Math.max(start, bounds.left), bounds.top, Math.min(start + segment, bounds.right), bounds.bottom, paint);
    }
}
