/*
 * Builds one or two NumberPicker wheels inside a CenterDialog and wires the positive button to
 * report the picks. The first wheel shows items. When sub items are set, a second wheel shows the
 * list for the first wheel's current index and is reloaded at its first entry whenever the first
 * wheel turns. The positive listener is assigned inside addContent because it must read the wheels
 * built there.
 */
package com.zaldemex.library.widget.dialog.picker;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.dialog.CenterDialog;
import com.zaldemex.library.widget.dialog.CenterDialogBuilder;

/**
 * Centre dialog with one or two wheels. The second wheel, when sub items are set, lists
 * subItems[index of the first wheel]. The positive button reports both indexes and items.
 */
public class PickerDialogBuilder extends CenterDialogBuilder<PickerDialogBuilder> {

    /**
     * Required before addContent runs, which passes it straight to setValues, and setValues reads
     * its length.
     */
    private String[] items;
    private String[][] subItems;
    /**
     * These are starting indexes that setValues clamps: 7 on a 3-item wheel selects index 2, and
     * -1 selects 0.
     */
    private int selection;
    private int subSelection;
    private OnPickListener pickListener;

    public interface OnPickListener {
        void onPick(DialogInterface dialog, int wheel1, String item1, int wheel2, String item2);
    }

    public PickerDialogBuilder(Context context) {
        super(context);
    }

    public PickerDialogBuilder setItems(String[] items) {
        this.items = items;
        return this;
    }

    public PickerDialogBuilder setSubItems(String[][] subItems) {
        this.subItems = subItems;
        return this;
    }

    public PickerDialogBuilder setSelection(int wheel1, int wheel2) {
        this.selection = wheel1;
        this.subSelection = wheel2;
        return this;
    }

    public PickerDialogBuilder setPositiveButton(CharSequence text, OnPickListener listener) {
        this.pickListener = listener;
        // The base setter gets the label and a null click listener; the listener that calls
        // pickListener is assigned later, in addContent.
        return setPositiveButton(text, (DialogInterface.OnClickListener) null);
    }

    @Override
    protected void addContent(CenterDialog dialog, ViewGroup contentContainer) {
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        final NumberPicker wheel1 = new NumberPicker(context);
        final NumberPicker wheel2 = new NumberPicker(context);
        // Blocking descendant focus keeps the wheel's inner text field from taking focus, so
        // values are scrolled rather than typed and no keyboard opens.
        wheel1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setValues(wheel1, items, selection);
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (subItems != null) {
            // The second wheel's list follows the first wheel's value after clamping, not the raw
            // selection field.
            setValues(wheel2, subItemsAt(wheel1.getValue()), subSelection);
            // Turning the first wheel resets the second wheel to index 0, because the old index
            // may not exist in the new list.
            wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> setValues(wheel2, subItemsAt(newVal), 0));
            wheels.addView(wheel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        int padding = DensityUtil.dp2px(16.0F);
        wheels.setPadding(padding, padding, padding, padding);
        contentContainer.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        positiveListener = (d, which) -> {
            if (pickListener != null) {
                int index1 = wheel1.getValue();
                // A first-wheel index with no sub list, or with a null entry, gives an empty
                // array, so item2 is reported as null; without sub items at all, index2 is 0.
                String[] second = subItems != null ? subItemsAt(index1) : new String[0];
                int index2 = subItems != null ? wheel2.getValue() : 0;
                // The index2 < second.length test covers an empty second wheel, whose value is 0
                // even though it lists nothing.
                pickListener.onPick(d, index1, items[index1], index2, index2 < second.length ? second[index2] : null);
            }
        };
    }

    private String[] subItemsAt(int index) {
        // Indexes past the end of subItems, and null rows, become an empty list, so a first wheel
        // longer than subItems still works.
        return index < subItems.length && subItems[index] != null ? subItems[index] : new String[0];
    }

    private static void setValues(NumberPicker picker, String[] values, int selected) {
        // Displayed values must be cleared before the range shrinks below their count.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // An empty array still gets the range 0..0, because the maximum cannot drop below the
        // minimum; the wheel then shows the number 0 with no displayed values.
        picker.setMaxValue(Math.max(values.length - 1, 0));
        picker.setDisplayedValues(values.length > 0 ? values : null);
        // The selection is clamped into 0..length-1, and to 0 for an empty list, where length-1 is
        // -1.
        picker.setValue(Math.max(0, Math.min(selected, values.length - 1)));
        // Turned off on every call, after the range is set, so the wheel stops at its ends instead
        // of cycling from the last entry back to the first.
        picker.setWrapSelectorWheel(false);
    }
}
