package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Stand-in for materialprogressbar's horizontal bar (not served by a registry): a faint track with
 * the part done filled in, by the level ProgressBar sets.
 */
public class HorizontalProgressDrawable extends ProgressDrawable {

    public HorizontalProgressDrawable(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int color = paint.getColor();
        paint.setAlpha(Math.round(paint.getAlpha() * 0.3f));
        canvas.drawRect(bounds, paint);
        paint.setColor(color);
        // Only the level is drawn here; the library's bar also layers a secondary progress.
        canvas.drawRect(bounds.left, bounds.top, bounds.left + bounds.width() * fraction(), bounds.bottom, paint);
    }
}
