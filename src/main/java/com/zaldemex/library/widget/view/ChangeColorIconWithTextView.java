/*
 * Draws an icon with a label under it and cross-fades both from their plain look to a tint colour
 * as iconAlpha goes from 0 to 1. The constructor reads the icon, colour, text and text size from
 * XML attributes and measures the text once; onMeasure then fits a square icon box above that
 * text. onDraw paints the plain icon, builds an offscreen bitmap in which the tint is masked to
 * the icon's shape at the current alpha, draws a dark and a tinted label with opposite alphas, and
 * lays the tinted bitmap on top. setIconAlpha drives the fade, and the alpha is kept across
 * instance-state save and restore.
 */
package com.zaldemex.library.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zaldemex.library.R;

/**
 * <pre>
 *     desc   :   自定义带有颜色渐变效果的图标和文字 View。
 * </pre>
 */
public class ChangeColorIconWithTextView extends View {

    private int iconColor = 0xFF45C01A;
    private float iconAlpha = 0;
    /**
     * Field initialisers run after the super constructor returns, so getContext() and
     * getResources() already work here.
     */
    private String text = getContext().getString(R.string.wechat);
    /**
     * 10sp converted to pixels and truncated to an int.
     */
    private int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
            getResources().getDisplayMetrics());
    private Bitmap icon;
    private Rect iconBounds;
    private Rect textBounds = new Rect();
    private Paint textPaint;
    private Bitmap cacheBitmap;
    private Paint targetPaint;
    private Canvas cacheCanvas;

    public ChangeColorIconWithTextView(Context context) {
        this(context, null);
    }

    public ChangeColorIconWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only attributes set in XML appear in the index loop, so any not set keep the field
        // defaults above.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ChangeColorIconView);
        int indexCount = array.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = array.getIndex(i);
            if (attr == R.styleable.ChangeColorIconView_icon) {
                // The icon attribute must resolve to a BitmapDrawable, since the cast and
                // getBitmap() need one.
                BitmapDrawable drawable = (BitmapDrawable) array.getDrawable(attr);
                icon = drawable.getBitmap();
            } else if (attr == R.styleable.ChangeColorIconView_color) {
                iconColor = array.getColor(attr, 0x45C01A);
            } else if (attr == R.styleable.ChangeColorIconView_text) {
                text = array.getString(attr);
            } else if (attr == R.styleable.ChangeColorIconView_text_size) {
                textSize = (int) array.getDimension(attr, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
            }
        }
        array.recycle();
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xff555555);
        // textBounds is measured once from the text and size fixed here; onMeasure and onDraw
        // reuse it every time.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The icon box is a square whose side is the smaller of the padded width and the height
        // left after the text: a 100x120 view with no padding and 20px text height gives min(100,
        // 100) = 100.
        int bitmapWidth = Math.min(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - textBounds.height());
        int left = getMeasuredWidth() / 2 - bitmapWidth / 2;
        // Centres the square in the space above the text; for the example above, left = 50 - 50 =
        // 0 and top = (120 - 20) / 2 - 50 = 0.
        int top = (getMeasuredHeight() - textBounds.height()) / 2 - bitmapWidth / 2;
        iconBounds = new Rect(left, top, left + bitmapWidth, top + bitmapWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Maps iconAlpha 0..1 to 0..255, rounding up: 0.5 gives ceil(127.5) = 128, so any positive
        // alpha shows at least 1.
        int alpha = (int) Math.ceil(255 * iconAlpha);
        // The plain icon goes down first so the tinted copy on the cache bitmap fades in over it.
        canvas.drawBitmap(icon, null, iconBounds, null);
        // 第二步：绘制颜色
        setupTargetBitmap(alpha);
        // The dark label uses 255 - alpha and the tinted one alpha, so together they always add to
        // full strength.
        drawUnselectedText(canvas, alpha);
        // 第四步：绘制变色的文本
        drawSelectedText(canvas, alpha);
        // The cache bitmap covers the whole view and is drawn at 0,0, so its tinted square lines
        // up with iconBounds on the main canvas.
        canvas.drawBitmap(cacheBitmap, 0, 0, null);
    }

    private void setupTargetBitmap(int alpha) {
        cacheBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        targetPaint = new Paint();
        targetPaint.setColor(iconColor);
        targetPaint.setAntiAlias(true);
        targetPaint.setDither(true);
        targetPaint.setAlpha(alpha);
        // The tint colour is filled over the icon box at the fade alpha.
        cacheCanvas.drawRect(iconBounds, targetPaint);

        // DST_IN keeps the filled colour only where the icon has alpha, so the tint takes the
        // icon's shape; alpha returns to 255 so the mask isn't weakened a second time.
        targetPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        targetPaint.setAlpha(255);
        cacheCanvas.drawBitmap(icon, null, iconBounds, targetPaint);
    }

    private void drawUnselectedText(Canvas canvas, int alpha) {
        // Size and colour are set again on each draw because the tinted pass below leaves the
        // paint in the tint colour.
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xff333333);
        textPaint.setAlpha(255 - alpha);
        // x centres the measured text under the icon box; the baseline sits one text height below
        // the box's bottom.
        canvas.drawText(text, iconBounds.left + iconBounds.width() / 2 - textBounds.width() / 2,
                iconBounds.bottom + textBounds.height(), textPaint);
    }

    private void drawSelectedText(Canvas canvas, int alpha) {
        textPaint.setColor(iconColor);
        textPaint.setAlpha(alpha);
        // Same position as the dark label, so the two draw exactly over each other.
        canvas.drawText(text, iconBounds.left + iconBounds.width() / 2 - textBounds.width() / 2,
                iconBounds.bottom + textBounds.height(), textPaint);
    }

    public void setIconAlpha(float alpha) {
        this.iconAlpha = alpha;
        refreshView();
    }

    private void refreshView() {
        // invalidate must run on the main thread; other threads use postInvalidate, so
        // setIconAlpha can be called from either.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void setIconColor(int color) {
        // Only stores the colour; no redraw is requested, so it shows at the next draw.
        iconColor = color;
    }

    public void setIcon(int resId) {
        icon = BitmapFactory.decodeResource(getResources(), resId);
        // Before the first measure iconBounds is null and drawing isn't possible, so no redraw is
        // asked for; the icon is used when the view first draws.
        if (iconBounds != null) {
            refreshView();
        }
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
        if (iconBounds != null) {
            refreshView();
        }
    }

    private static final String INSTANCE_STATE = "instance_state";
    private static final String STATE_ALPHA = "state_alpha";

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested under its own key so it can be handed back unchanged on
        // restore.
        bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());
        bundle.putFloat(STATE_ALPHA, iconAlpha);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only the Bundle built by onSaveInstanceState carries the alpha; any other state goes
        // straight to the superclass, and the restored alpha shows at the next draw.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            iconAlpha = bundle.getFloat(STATE_ALPHA);
            Parcelable parcelable = bundle.getParcelable(INSTANCE_STATE);
            super.onRestoreInstanceState(parcelable);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

}
