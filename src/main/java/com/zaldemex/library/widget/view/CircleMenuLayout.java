/*
 * Lays its children out around a circle and rotates them so a chosen item sits at the left, at 180
 * degrees. setMenuItemIconsAndTexts inflates one item view for each icon or text and appends it
 * after any existing children; a child with the center id is sized by centerScale and placed in
 * the middle instead. onLayout places the items from currentAngle in equal steps, fading and
 * shrinking those within 120 degrees of the left by their distance from it, and records each
 * item's angle. selectItem reads that angle, and rotateTo moves currentAngle either at once or
 * through a ValueAnimator that requests a layout on every frame.
 */
package com.zaldemex.library.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldemex.library.R;
import com.zaldemex.library.util.DensityUtil;

/**
 * <pre>
 *     desc   :   可旋转的圆形菜单控件。
 * </pre>
 */
public class CircleMenuLayout extends ViewGroup {
    private static final String TAG = CircleMenuLayout.class.getSimpleName();

    /**
     * Set in onMeasure and read in onLayout, so layout relies on a measure pass having run first.
     */
    private int diameter;
    /**
     * The center child's side is diameter * centerScale; at 1.0 it covers the whole circle.
     */
    private float centerScale = 1.0f;
    private float itemPadding;
    private int flingableValue = 300;

    private int currentAngle = 180; //初始位置在左方，180度
    private int[] itemIcons;
    private String[] itemTexts;
    private int itemCount;
    private int menuItemLayoutId = R.layout.circle_menu_item;

    /**
     * Replaced by an array of itemCount entries whenever items are set.
     */
    private int[] itemAngles = new int[3]; //保存每个菜单的角度
    private int selectedPosition = 0;

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(0, 0, 0, 0); // 我们将容器padding设为0，由itemPadding控制
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 从宽度和高度中拿出最小值使用
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        //如果宽高是准确确定的
        if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
            //直径取最小值
            diameter = Math.min(width, height);
            width = diameter;
            height = diameter;
        } else { //没有给出精确值
            // Without exact sizes, the suggested minimum is used for each side, and a minimum of 0
            // falls back to the smaller screen side.
            width = getSuggestedMinimumWidth();
            width = width == 0 ? getDefaultWidth() : width;
            height = getSuggestedMinimumHeight();
            height = height == 0 ? getDefaultWidth() : height;
        }
        //通过以上判断，已经可以设置布局的宽和高了
        setMeasuredDimension(width, height);
        // The larger measured side becomes the diameter; in the exact case both sides are equal,
        // so 600x800 exact gives 600.
        diameter = Math.max(getMeasuredWidth(), getMeasuredHeight());

        //一定要在setMeasuredDimenssion之后，对子View进行测量
        int childCount = getChildCount();
        // Every other child gets a square half the diameter wide, the center one diameter *
        // centerScale: a 600 diameter gives 300px items and, at scale 1.0, a 600px center.
        int radius = (int) (diameter * 0.5f);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int size;
                if (child.getId() == R.id.id_circle_menu_item_center) {
                    size = (int) (diameter * centerScale);
                } else {
                    size = radius;
                }
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
        itemPadding = 0.0f * diameter;
        // The proportional value is replaced at once, so itemPadding ends at 10dp after every
        // measure, overriding any value from setPadding(float).
        itemPadding = DensityUtil.dp2px(10);
    }

    /**
     * onItemClick receives the item's index in the icon and text arrays; onCenterClick receives
     * the center view.
     */
    public interface OnMenuItemClickListener {
        void onItemClick(View view, int position);

        void onCenterClick(View view);
    }

    private OnMenuItemClickListener onMenuItemClickListener;

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The local copy shadows the field for the rest of the layout pass.
        int diameter = this.diameter;
        int childCount = getChildCount();
        int radius = (int) (diameter * 0.5f);

        // Integer division over every child, center and gone ones included. Three items plus a
        // center gives 360 / 4 = 90 degrees. With no child there is nothing to place.
        float perDegree = childCount == 0 ? 0 : (360 / childCount);
        // Every pass starts from the same angle, so a new layout leaves the menu where it is.
        int startAngle = currentAngle;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getId() == R.id.id_circle_menu_item_center) {
                continue;
            }
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Wraps angles of 360 and above; a negative angle from rotateTo stays negative,
            // because Java's % keeps the sign.
            currentAngle %= 360;
            // Records each item's layout angle by its menu position; the items are the last
            // itemCount children, after any declared in XML. selectItem reads it back.
            int position = i - (childCount - itemCount);
            if (position >= 0) {
                itemAngles[position] = currentAngle;
            }
            // Distance from the left position: at 90, m = 0.25, giving alpha 0.475 and scale
            // 0.625; at 180 the item is opaque and full size. Items more than 120 degrees away
            // keep whatever alpha and scale they last had.
            int forwardAngle = Math.abs(currentAngle - 180);
            if (forwardAngle <= 120) {
                float m = 1 - (float) forwardAngle / 120;
                child.setAlpha(0.3f + m * 0.7f);
                child.setScaleX(0.5f + m * 0.5f);
                child.setScaleY(0.5f + m * 0.5f);
            }
            // Distance from the circle's centre to the item's centre; radius / 2 is integer
            // division. With diameter 600, radius 300 and no padding, distance = 150, and at 180
            // degrees cl = 300 + round(-150 - 150) = 0 and ct = 300 + round(0 - 150) = 150.
            float distance = diameter / 2f - radius / 2 + itemPadding;
            int cl = diameter / 2 + (int) Math.round(distance
                    * Math.cos(Math.toRadians(currentAngle)) - 0.5f * radius);
            int ct = diameter / 2
                    + (int) Math.round(distance
                    * Math.sin(Math.toRadians(currentAngle)) - 0.5f * radius);

            // Each item box is radius wide and high, the size it was measured to.
            child.layout(cl, ct, cl + radius, ct + radius);
            // Each following child is placed perDegree further around.
            currentAngle += perDegree;
        }
        currentAngle = startAngle;

        // A new click listener is set on the center view on every layout pass, replacing the
        // previous one.
        final View cView = findViewById(R.id.id_circle_menu_item_center);
        if (cView != null) {
            cView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onCenterClick(cView);
                    }
                }
            });
            // The center child is centred using its measured width on both axes, so it is laid out
            // square: diameter 600 with centerScale 0.5 gives 150..450.
            int cl = diameter / 2 - cView.getMeasuredWidth() / 2;
            int cr = cl + cView.getMeasuredWidth();
            int cb = cl + cView.getMeasuredWidth();
            cView.layout(cl, cl, cr, cb);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, so touches over the menu are consumed here without
        // changing the angle.
        return true;
    }

    public void setMenuItemIconsAndTexts(int[] itemIcons, String[] itemTexts) {
        this.itemIcons = itemIcons;
        this.itemTexts = itemTexts;
        // With both arrays, itemCount follows the shorter one, so 4 icons and 3 texts give 3
        // items; with both null, itemCount keeps its old value.
        if (itemIcons != null && itemTexts != null) {
            itemCount = Math.min(itemIcons.length, itemTexts.length);
        } else if (itemIcons != null) {
            itemCount = itemIcons.length;
        } else if (itemTexts != null) {
            itemCount = itemTexts.length;
        }
        itemAngles = new int[itemCount];
        // Items are appended each time; a second call adds another set without removing the first.
        addMenuItems();
    }

    /**
     * Only affects items inflated afterwards, so it must come before setMenuItemIconsAndTexts.
     */
    public void setMenuItemLayoutId(int menuItemLayoutId) {
        this.menuItemLayoutId = menuItemLayoutId;
    }

    private void addMenuItems() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < itemCount; i++) {
            final int j = i;
            // Inflated against this group so its layout params come from it, but not attached;
            // addView attaches it.
            View view = inflater.inflate(menuItemLayoutId, this, false);
            ImageView iconView = view.findViewById(R.id.id_circle_menu_item_image);
            TextView textView = view.findViewById(R.id.id_circle_menu_item_text);

            // Only the icon view gets a click listener, reporting index j; an item without an icon
            // view or icon can't be clicked.
            if (iconView != null && itemIcons != null && j < itemIcons.length) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(itemIcons[j]);
                iconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onItemClick(v, j);
                        }
                    }
                });
            }
            if (textView != null && itemTexts != null && j < itemTexts.length) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(itemTexts[j]);
            }
            addView(view);
        }
    }

    // 将指定角度的菜单旋转到左侧（180度）
    public void rotateTo(int startAngle, int currentAngle, boolean isAnim) {
        Log.d(TAG, "currentAngle = " + currentAngle);
        // Only the target angle is wrapped; startAngle is used as given.
        currentAngle = currentAngle % 360;
        if (currentAngle == 180) { // 如果当前菜单已位于180度则不需要旋转。
            return;
        }
        int toAngle;
        // The start is shifted by the target's distance to 180. With start 180 and an item at 270,
        // the gap is 90, so toAngle = 180 - 90 = 90, which brings that item to 180.
        if (Math.abs(currentAngle - 180) < 180) {
            if (currentAngle - 180 > 0) {
                toAngle = startAngle - Math.abs(currentAngle - 180);
            } else {
                toAngle = startAngle + Math.abs(currentAngle - 180);
            }
        } else {
            // Reached for targets of 0 or below, where the distance is measured one turn further
            // on: a target of 0 gives toAngle = startAngle + 540.
            if (currentAngle - 180 - 360 > 0) {
                toAngle = startAngle - Math.abs(currentAngle - 180 - 360);
            } else {
                toAngle = startAngle + Math.abs(currentAngle - 180 - 360);
            }
        }
        Log.d(TAG, "rotateAnim:startAngle = " + startAngle + ",endAngle = " + toAngle);
        if (isAnim) {
            // Runs for 500 ms, slowing towards the end; each frame sets currentAngle and requests
            // a layout, so onLayout places every step.
            ValueAnimator rotateAnim = ValueAnimator.ofInt(startAngle, toAngle).setDuration(500);
            rotateAnim.setInterpolator(new DecelerateInterpolator());
            rotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    CircleMenuLayout.this.currentAngle = (int) animation.getAnimatedValue();
                    requestLayout();
                }
            });
            rotateAnim.start();
        } else {
            // Without animation the angle jumps to the target and one layout is requested.
            CircleMenuLayout.this.currentAngle = toAngle;
            requestLayout();
        }
    }

    public void selectItem(int position, boolean isAnim) {
        // Positions outside 0..itemCount-1 are ignored; the angle comes from the last layout pass
        // and is 0 for an item not yet laid out.
        if (position >= 0 && position < itemCount) {
            selectedPosition = position;
            int angle = itemAngles[position];
            rotateTo(currentAngle, angle, isAnim);
        }
    }

    public void setFlingableValue(int flingableValue) {
        this.flingableValue = flingableValue;
    }

    /**
     * Stores the gap added to each item's distance from the centre; no layout is requested here.
     */
    public void setPadding(float itemPadding) {
        this.itemPadding = itemPadding;
    }

    private int getDefaultWidth() {
        // Used only when the size isn't given exactly: the smaller of the display's width and
        // height in pixels.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
    }
}
