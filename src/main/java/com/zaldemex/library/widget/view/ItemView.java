/*
 * Builds the whole row in code. The constructor reads the three attributes, then adds a title that
 * takes all spare width, a single-line right-aligned value and, optionally, a SwitchButton.
 * Callers later change only the value text or reach the switch, and setEnabled carries the enabled
 * state down to every child.
 */
package com.zaldemex.library.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldemex.library.R;
import com.zaldemex.library.util.DensityUtil;

/**
 * Settings row: a title on the left, a value on the right and, with itemSwitch, a switch after
 * the value. Attributes: itemTitle, itemValue, itemSwitch.
 */
public class ItemView extends LinearLayout {

    private final TextView titleView;
    private final TextView valueView;
    private SwitchButton switchButton;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DensityUtil.dp2px(50.0F));
        int padding = DensityUtil.dp2px(16.0F);
        setPadding(padding, 0, padding, 0);

        // The array is recycled right after reading and must not be touched again, so all three
        // values are copied out first.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        String title = a.getString(R.styleable.ItemView_itemTitle);
        String value = a.getString(R.styleable.ItemView_itemValue);
        boolean hasSwitch = a.getBoolean(R.styleable.ItemView_itemSwitch, false);
        a.recycle();

        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
        // Width 0 with weight 1 makes the title take all the space left by the value and the
        // switch, which pushes them against the right padding.
        addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        valueView = new TextView(context);
        valueView.setText(value);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        valueView.setTextColor(ContextCompat.getColor(context, R.color.black50));
        valueView.setGravity(Gravity.END);
        valueView.setSingleLine(true);
        addView(valueView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (hasSwitch) {
            switchButton = new SwitchButton(context);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = DensityUtil.dp2px(8.0F);
            addView(switchButton, lp);
        }
    }

    public void setValueText(CharSequence text) {
        valueView.setText(text);
    }

    public CharSequence getValueText() {
        return valueView.getText();
    }

    /**
     * The row's switch; null unless itemSwitch is set.
     */
    public SwitchButton getSwitch() {
        return switchButton;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The children are disabled too, so the title, value and switch all show their disabled
        // state and the switch stops taking taps. A child added later is not updated.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }
}
