/*
 * getItemOffsets gives every row the same top inset, the first row included, and RecyclerView adds
 * that space above each row during layout.
 */
package com.zaldemex.library.widget.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given pixels above every row.
 */
public class TopOffsetItemDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    public TopOffsetItemDecoration(int offset) {
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left, right and bottom are set to zero, so an offset of 16 gives 16 px above each row
        // and nothing elsewhere.
        outRect.set(0, offset, 0, 0);
    }
}
