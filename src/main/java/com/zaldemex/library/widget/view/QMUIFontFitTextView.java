/*
 * Takes the starting text size as a ceiling, then refits whenever the width or the text changes.
 * Each refit steps the size down 1 px at a time, measuring with a copy of the view's paint.
 */
package com.zaldemex.library.widget.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Single-line text view that shrinks its text size, down to half the size set, until the text
 * fits its width.
 */
public class QMUIFontFitTextView extends AppCompatTextView {

    /**
     * Read once in the constructor and never updated, so a size a caller sets later is overridden
     * at the next refit.
     */
    private float maxTextSize;

    public QMUIFontFitTextView(Context context) {
        this(context, null);
    }

    public QMUIFontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refitText(getText().toString(), w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(text.toString(), getWidth());
    }

    private void refitText(String text, int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        // The width is 0 before layout, and maxTextSize is still 0 while the TextView constructor
        // sets the first text, so those early calls do nothing.
        if (available <= 0 || maxTextSize <= 0) {
            return;
        }
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // Stops at the first size that fits or at half the ceiling; a 40 px ceiling never goes
        // below 20 px, even if the text is still too wide.
        while (size > maxTextSize / 2 && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
