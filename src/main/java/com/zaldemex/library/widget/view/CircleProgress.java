/*
 * Draws a circular progress ring centred in the view, with the percentage in large text and a
 * smaller % sign beside it while updating. setProgress stores the value and mode and asks for a
 * redraw. onDraw first draws the full track circle, in a fixed success colour in SUCCESS mode,
 * then adds whatever the current mode draws on top. The ring's size follows the view's width only,
 * and the colours and sizes are fixed in init, with dimensions converted from dp.
 */
package com.zaldemex.library.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaldemex.library.util.DensityUtil;

public class CircleProgress extends View {

    public CircleProgress(Context context) {
        super(context);
        init();
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public enum ProgressMode {
        START, UPDATING, FAILURE, SUCCESS,
    }

    /**
     * Called by both constructors, so the paints and sizes exist before any draw.
     */
    private void init() {
        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
        ringPaint.setFilterBitmap(true);

        state = ProgressMode.START;

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xffffffff);

        // strokeWidthDp's initialiser runs before the constructor body calls init, so 1.5 is
        // already set here.
        strokeWidth = DensityUtil.dp2px(strokeWidthDp);
        progressColor = Color.parseColor("#FFEB3B");//黄色
        trackColor = Color.parseColor("#33FFFFFF");
        percentTextSize = DensityUtil.dp2px(86);
        symbolTextSize = DensityUtil.dp2px(42);
        symbolSpacing = DensityUtil.dp2px(2);
    }

    /**
     * Any int is accepted; UPDATING clamps values above 100 when it draws, and negatives pass
     * through.
     */
    public void setProgress(int progress, ProgressMode state) {
        this.progress = progress;
        this.state = state;
        invalidate();
    }

    private ProgressMode state;
    private Paint ringPaint;
    private Paint fillPaint;
    private int progress;
    private float strokeWidth;              // 圆周宽度
    private float strokeWidthDp = 1.5f;
    private int progressColor;              // 圆周颜色
    private int trackColor;                 // 背景圆周颜色
    private RectF arcBounds = new RectF();  // 绘制圆周的 Rect
    private int percentTextSize;            // 百分比字号
    private int symbolTextSize;             // % 的字号
    private int symbolSpacing;              // % 与数字的间隔
    private Rect percentBounds = new Rect();    // 百分比文字的 Rect
    private Rect symbolBounds = new Rect(); // % 的 Rect

    private String symbol = "%";

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        // Moves the origin to the view's centre so the ring and text are drawn around 0,0.
        canvas.translate(getWidth() / 2, height / 2);

        // 绘制圆环
        ringPaint.setStyle(Paint.Style.STROKE);
        // Style and stroke are reset each draw because the text drawing below leaves the paint in
        // FILL with a text size.
        ringPaint.setStrokeWidth(strokeWidth);
        if (state == ProgressMode.SUCCESS) {
            ringPaint.setColor(0xff44bbc3);
        } else {
            ringPaint.setColor(trackColor);
        }

        // The radius comes from the width only, inset by half the stroke so the ring stays inside:
        // width 200 and stroke 3 give radius 98.5.
        float sideLength = getWidth() - strokeWidth;
        float radius = sideLength / 2;
        arcBounds.set(-radius, -radius, radius, radius);

        canvas.drawCircle(0, 0, radius, ringPaint);

        switch (state) {
            case UPDATING:
                // The clamp writes back into the field, so a later read of progress sees at most
                // 100.
                if (progress >= 100) {
                    progress = 100;
                }
                ringPaint.setColor(progressColor);
                // Sweeps clockwise from the top at -90 degrees: 25 gives (int)(0.25 * 360) = 90
                // degrees.
                int angle = (int) ((progress / 100.0) * 360);
                canvas.drawArc(arcBounds, -90, angle, false, ringPaint);

                String percentText = String.valueOf(progress);
                ringPaint.setStyle(Paint.Style.FILL);
                ringPaint.setTextSize(percentTextSize);

                int l = 1; // 使用高来居中

                // Only the first digit's bounds are measured, so one-, two- and three-digit
                // numbers all centre on the same height.
                ringPaint.getTextBounds(percentText, 0, l, percentBounds);
                int percentTextHeight = percentBounds.height();

                float widthTotal = ringPaint.measureText(percentText);

                // A baseline at half the digit height centres the number vertically; x centres it
                // by its full advance width.
                canvas.drawText(percentText, -widthTotal / 2, percentTextHeight / 2, ringPaint);

                ringPaint.setTextSize(symbolTextSize);
                ringPaint.getTextBounds(symbol, 0, 1, symbolBounds);
                int symbolHeight = symbolBounds.height();

                // The % sits past the number by symbolSpacing, with its top level with the top of
                // the digits: baseline = -percentTextHeight / 2 + symbolHeight.
                canvas.drawText(symbol, widthTotal / 2 + symbolSpacing, -percentTextHeight / 2 + symbolHeight, ringPaint);
                break;
            // SUCCESS draws only the ring, in the success colour, and START is not handled in
            // this switch.
            case SUCCESS:
                break;
            case FAILURE:
                ringPaint.setStyle(Paint.Style.FILL);
                ringPaint.setColor(0xff9e9e9e);
                ringPaint.setTextSize(DensityUtil.dp2px(28));
                break;
        }
    }
}
