/*
 * Passes context and orientation straight to DividerItemDecoration, which accepts only its
 * HORIZONTAL or VERTICAL constants.
 */
package com.zaldemex.library.widget.view;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * The theme's list divider between rows, for a list of the given orientation.
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
