/*
 * Keeps one selected index. setSelectPosition updates it along with the children's selected state,
 * and dispatchDraw then paints a circle over each child after the children have drawn themselves.
 */
package com.zaldemex.library.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Page dots. Each child view declared in the layout stands for one page and is drawn as a dot
 * filling it: blue for the selected page, faint blue for the others.
 */
public class PointIndicator extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 0, so the first dot is highlighted until a position is set. An index outside the
     * child range highlights none.
     */
    private int selectPosition;

    public PointIndicator(Context context) {
        this(context, null);
    }

    public PointIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            // Both colours are the same blue; the faint one has alpha 0x40, about a quarter of
            // full opacity.
            paint.setColor(i == selectPosition ? 0xFF1E88E5 : 0x401E88E5);
            // The radius is half the child's shorter side, so a 12 by 20 px child gets a 6 px
            // circle centred in its bounds.
            float radius = Math.min(dot.getWidth(), dot.getHeight()) / 2f;
            canvas.drawCircle(dot.getLeft() + dot.getWidth() / 2f, dot.getTop() + dot.getHeight() / 2f, radius, paint);
        }
    }
}
