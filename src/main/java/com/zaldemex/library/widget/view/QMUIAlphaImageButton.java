/*
 * Ties the opacity to the drawable state: each time the pressed or enabled state changes,
 * drawableStateChanged works out the alpha again for the whole image button.
 */
package com.zaldemex.library.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

/**
 * Image button drawn at half opacity while pressed or disabled.
 */
public class QMUIAlphaImageButton extends AppCompatImageButton {

    public QMUIAlphaImageButton(Context context) {
        super(context);
    }

    public QMUIAlphaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUIAlphaImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Full opacity needs the button to be enabled and not pressed. Any other mix, such as
        // disabled while pressed, gives 0.5 and replaces any alpha a caller has set.
        setAlpha(isEnabled() && !isPressed() ? 1.0f : 0.5f);
    }
}
