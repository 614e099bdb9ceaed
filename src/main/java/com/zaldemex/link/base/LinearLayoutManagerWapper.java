/*
 * Passes its arguments straight to LinearLayoutManager and adds no behavior of its own.
 */
package com.zaldemex.link.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The layout manager every list of the app uses.
 */
public class LinearLayoutManagerWapper extends LinearLayoutManager {

    public LinearLayoutManagerWapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
