/*
 * Keeps a running flag and a start time. While running, onDraw paints three filled rings at
 * staggered phases and asks for the next frame, so the animation goes on until showStaticIcon
 * clears the flag. The icon is drawn last, on top of the rings.
 */
package com.zaldemex.library.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zaldemex.library.R;

/**
 * An icon in the centre with rings that expand from it to the edge and fade, while a ripple runs.
 */
public class WaterRippleView extends View {

    private static final int RING_COUNT = 3;
    private static final long PERIOD_MS = 2400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable icon;
    private boolean running;
    private long startTime;

    public WaterRippleView(Context context) {
        this(context, null);
    }

    public WaterRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Starts the rings around the given icon.
     */
    public void startRipple(@DrawableRes int iconRes) {
        icon = ContextCompat.getDrawable(getContext(), iconRes);
        // A second call while running only swaps the icon; the start time is kept so the rings do
        // not jump.
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
        }
        invalidate();
    }

    /**
     * Stops the rings and shows the given icon alone.
     */
    public void showStaticIcon(@DrawableRes int iconRes) {
        icon = ContextCompat.getDrawable(getContext(), iconRes);
        running = false;
        invalidate();
    }

    public boolean isAutoRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        // The icon's side is a third of the view's shorter side, capped at the icon's larger
        // intrinsic dimension. A 300 px view gives 100, then 48 for a 48 by 48 icon.
        int iconSize = (int) (maxRadius * 2 / 3);
        if (icon != null && icon.getIntrinsicWidth() > 0) {
            iconSize = Math.min(iconSize, Math.max(icon.getIntrinsicWidth(), icon.getIntrinsicHeight()));
        }
        if (running) {
            float minRadius = iconSize / 2f;
            long elapsed = SystemClock.uptimeMillis() - startTime;
            for (int i = 0; i < RING_COUNT; i++) {
                // Each ring is offset by 800 ms, a third of the period. At 1000 ms, ring 1 has
                // (1000 + 800) % 2400 = 1800, giving a fraction of 0.75, an alpha of 30 and a
                // radius three quarters of the way from the icon edge to the view edge.
                float fraction = ((elapsed + i * PERIOD_MS / RING_COUNT) % PERIOD_MS) / (float) PERIOD_MS;
                // setAlpha replaces the accent colour's own alpha, so rings start at 120 of 255
                // and fade to 0 at the edge.
                paint.setAlpha((int) (120 * (1 - fraction)));
                canvas.drawCircle(cx, cy, minRadius + (maxRadius - minRadius) * fraction, paint);
            }
            postInvalidateOnAnimation();
        }
        if (icon != null) {
            int half = iconSize / 2;
            icon.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            icon.draw(canvas);
        }
    }
}
