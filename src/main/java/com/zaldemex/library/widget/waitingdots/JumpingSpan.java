/*
 * Draws a run of text shifted by an adjustable offset without changing the space it takes in the
 * layout. Callers set the translations and must then invalidate the hosting view before the new
 * position appears.
 */
package com.zaldemex.library.widget.waitingdots;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class JumpingSpan extends ReplacementSpan {
    private float translationX = 0;
    private float translationY = 0;

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Returns the plain text width and leaves fm untouched, so the offset never changes the
        // line height.
        return (int) paint.measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(text, start, end, x + translationX, y + translationY, paint);
    }

    public void setTranslationX(float translationX) {
        this.translationX = translationX;
    }

    public void setTranslationY(float translationY) {
        this.translationY = translationY;
    }
}
