/*
 * A plain ProgressBar: both constructors pass through unchanged, so its look comes from the
 * default progress bar style or the layout's attributes.
 */
package com.zaldemex.library.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate spinner shown while a search runs.
 */
public class QMUILoadingView extends ProgressBar {

    public QMUILoadingView(Context context) {
        super(context);
    }

    public QMUILoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
