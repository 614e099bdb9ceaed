/*
 * Works like the alpha button but on a text view: drawableStateChanged runs on each pressed or
 * enabled change and sets the view's alpha from them.
 */
package com.zaldemex.library.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view drawn at half opacity while pressed or disabled.
 */
public class QMUIAlphaTextView extends AppCompatTextView {

    public QMUIAlphaTextView(Context context) {
        super(context);
    }

    public QMUIAlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUIAlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only enabled and unpressed together give 1.0. Text, background and drawables all fade
        // together, and a caller's own setAlpha lasts only until the next state change.
        setAlpha(isEnabled() && !isPressed() ? 1.0f : 0.5f);
    }
}
