package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Stand-in for materialprogressbar's indeterminate spinner (not served by a registry): a
 * quarter-circle arc that turns as ProgressBar moves the level.
 */
public class IndeterminateCircularProgressDrawable extends ProgressDrawable {

    public IndeterminateCircularProgressDrawable(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (48 * density);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (48 * density);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF arc = new RectF(getBounds());
        arc.inset(paint.getStrokeWidth(), paint.getStrokeWidth());
        // A fixed quarter arc turned by the level, while the library's drawable runs its own
        // animators.
        canvas.drawArc(arc, 360 * fraction(), 90, false, paint);
    }
}
