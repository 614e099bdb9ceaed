/*
 * Overrides only drawableStateChanged, which runs whenever the pressed or enabled state changes,
 * so the opacity follows those states without any listener.
 */
package com.zaldemex.library.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Button drawn at half opacity while pressed or disabled.
 */
public class QMUIAlphaButton extends AppCompatButton {

    public QMUIAlphaButton(Context context) {
        super(context);
    }

    public QMUIAlphaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUIAlphaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The alpha applies to the whole view, background included. An alpha set from outside is
        // overwritten at the next state change.
        setAlpha(isEnabled() && !isPressed() ? 1.0f : 0.5f);
    }
}
