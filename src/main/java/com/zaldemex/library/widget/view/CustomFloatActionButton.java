/*
 * Adds no behaviour of its own: each constructor hands its arguments unchanged to
 * FloatingActionButton, so both code and XML inflation reach the design library's setup.
 */
package com.zaldemex.library.widget.view;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

/**
 * The design library's floating action button, under the name the layouts use.
 */
public class CustomFloatActionButton extends FloatingActionButton {

    public CustomFloatActionButton(Context context) {
        super(context);
    }

    public CustomFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
