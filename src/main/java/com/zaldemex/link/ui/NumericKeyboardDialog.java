/*
 * Bottom-anchored dialog with a twelve-key grid that collects exactly seven digits and reports
 * them as one int. Builder inflates the layout, holds the entered digits and a cursor, and handles
 * grid clicks; each click edits the digit row and calls notifyDataSetChanged, so KeyAdapter
 * redraws every key and asks applyRule whether that digit may come next. AnalogFreqDialog and
 * DigitalFreqDialog override applyRule with prefix-dependent limits, while the base rule leaves
 * all digit keys disabled. The OK key hands the value to OnInputListener only once all seven
 * places are filled.
 */
package com.zaldemex.link.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.link.R;

public class NumericKeyboardDialog extends Dialog {

    public NumericKeyboardDialog(@NonNull Context context) {
        this(context, R.style.BaseDialog);
    }

    public NumericKeyboardDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowStyle();
    }

    /**
     * Stretches the dialog to full width, pins it to the bottom, dims the background to 0.6 and
     * applies the dialog_bottom_anim style; returns without changes if the dialog has no window.
     */
    protected void applyWindowStyle() {
        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        window.setDimAmount(0.6f);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_anim);
    }

    /**
     * Limits for analog entries. Keys are grid positions, so key + 1 equals the digit for
     * positions 0 to 8, and key + 1 == 11 means position 10, the 0 key; num holds the digits
     * already entered.
     */
    public static class AnalogFreqDialog extends Builder {

        public AnalogFreqDialog(Context context) {
            super(context);
        }

        @Override
        protected void applyRule(int place, int[] num, int key, boolean[] enables) {
            switch (place) {
                // The first digit may only be 4.
                case 0:
                    enables[key] = key + 1 == 4;
                    break;
                case 1:
                    // Second digit: 0 to 7.
                    enables[key] = key + 1 <= 7 || key + 1 == 11;
                    break;
                case 2:
                    // After 47 every remaining place accepts only 0, so 4700000 is the only value
                    // with that prefix.
                    if (num[1] == 7) {
                        enables[key] = key + 1 == 11;
                    } else {
                        enables[key] = true;
                    }
                    break;
                case 3:
                    if (num[1] == 7) {
                        enables[key] = key + 1 == 11;
                    } else {
                        enables[key] = true;
                    }
                    break;
                case 4:
                    if (num[1] == 7) {
                        enables[key] = key + 1 == 11;
                    } else {
                        enables[key] = true;

                        // With prefix 409 the fourth digit limits the fifth: after 4097 digit 9 is
                        // blocked, after 4098 digits 4 and 9 are blocked, and after 4099 digit 4
                        // is blocked.
                        if (num[1] == 0 && num[2] == 9) {
                            if (num[3] == 7) {
                                enables[key] = key + 1 <= 8 || key + 1 == 11;
                            }
                            if (num[3] == 8) {
                                enables[key] = key + 1 != 9 && key + 1 != 4;
                            }
                            if (num[3] == 9) {
                                enables[key] = key + 1 == 4 ? false : true;
                            }
                        }
                    }
                    break;
                case 5:
                    if (num[1] == 7) {
                        enables[key] = key + 1 == 11;
                    } else {
                        enables[key] = true;

                        if (num[1] == 0 && num[2] == 9) {
                            // Under prefix 409, for 4097 followed by 5 or more, for 4098, or for
                            // 4099 followed by 0 to 8, the fifth digit fixes the sixth: 0 or 5
                            // allows only 0, 1 or 6 only 2, 2 or 7 only 5, 3 or 8 only 7, while 4
                            // and 9 leave every key on.
                            if (num[3] == 7 && num[4] >= 5 ||
                                    num[3] == 8 ||
                                    num[3] == 9 && num[4] < 9) {
                                switch (num[4]) {
                                    case 0:
                                    case 5:
                                        enables[key] = key + 1 == 11;
                                        break;
                                    case 1:
                                    case 6:
                                        enables[key] = key + 1 == 2;
                                        break;
                                    case 2:
                                    case 7:
                                        enables[key] = key + 1 == 5;
                                        break;
                                    case 3:
                                    case 8:
                                        enables[key] = key + 1 == 7;
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case 6:
                    if (num[1] == 7) {
                        enables[key] = key + 1 == 11;
                    } else {
                        enables[key] = true;

                        if (num[1] == 0 && num[2] == 9) {
                            if (num[3] == 7 && num[4] >= 5 ||
                                    num[3] == 8 ||
                                    num[3] == 9 && num[4] <= 8) {
                                // The seventh digit follows the sixth: 0 or 5 allows only 0 and 2
                                // or 7 allows only 5, e.g. 409812 can only end in 5, giving
                                // 4098125; other sixth digits leave all keys on.
                                switch (num[5]) {
                                    case 0:
                                    case 5:
                                        enables[key] = key + 1 == 11;
                                        break;
                                    case 2:
                                    case 7:
                                        enables[key] = key + 1 == 5;
                                        break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Digital limits share the first three places with the analog rules; from the fourth place on
     * they only act under prefix 409.
     */
    public static class DigitalFreqDialog extends Builder {

        public DigitalFreqDialog(Context context) {
            super(context);
        }

        @Override
        protected void applyRule(int place, int[] num, int key, boolean[] enables) {
            switch (place) {
                case 0:
                    enables[key] = key + 1 == 4;
                    break;
                case 1:
                    enables[key] = key + 1 <= 7 || key + 1 == 11;
                    break;
                case 2:
                    if (num[1] == 7) {
                        enables[key] = key + 1 == 11;
                    } else {
                        enables[key] = true;
                    }
                    break;
                case 3:
                    // After 409 the fourth digit may be anything but 8.
                    if (num[1] == 0 && num[2] == 9) {
                        enables[key] = key + 1 != 8;
                    }
                    break;
                case 4:
                    if (num[1] == 0 && num[2] == 9) {
                        // After 4097 only 0 to 5 may follow; after 4099 only 8 or 9.
                        if (num[3] == 7) {
                            enables[key] = key + 1 <= 5 || key + 1 == 11;
                        } else if (num[3] == 9) {
                            enables[key] = key + 1 >= 8 && key + 1 != 11;
                        } else {
                            enables[key] = true;
                        }
                    }
                    break;
                case 5:
                    if (num[1] == 0 && num[2] == 9) {
                        // 40975 must continue with 0, and 40998 only with 7, 8 or 9.
                        if (num[3] == 7 && num[4] == 5) {
                            enables[key] = key + 1 == 11;
                        } else if (num[3] == 9 && num[4] == 8) {
                            enables[key] = key + 1 >= 7 && key + 1 != 11;
                        } else {
                            enables[key] = true;
                        }
                    }
                    break;
                case 6:
                    if (num[1] == 0 && num[2] == 9) {
                        // 409750 must end in 0, and 409987 only in 5 to 9.
                        if (num[3] == 7 && num[4] == 5 && num[5] == 0) {
                            enables[key] = key + 1 == 11;
                        } else if (num[3] == 9 && num[4] == 8 && num[5] == 7) {
                            enables[key] = key + 1 >= 5 && key + 1 != 11;
                        } else {
                            enables[key] = true;
                        }
                    }
                    break;
            }
        }
    }

    public static class Builder implements AdapterView.OnItemClickListener {
        /**
         * Labels in grid order: positions 0 to 8 are digits 1 to 9, position 9 is drawn as the
         * delete icon, position 10 is 0 and position 11 is OK.
         */
        public static final String[] keys = new String[]{"1", "2", "3",
                "4", "5", "6", "7", "8", "9", "0", "0", DensityUtil.getString(R.string.common_ok)};

        /**
         * Digit stored for each position; only positions 0 to 8 and 10 are ever written, since 9
         * and 11 are handled as delete and OK.
         */
        public static final int[] keyValues = new int[]{1, 2, 3,
                4, 5, 6, 7, 8, 9, 0, 0, 0};

        private GridView gridView;
        private Context context;
        private KeyAdapter adapter;

        private TextView titleView;
        private String title;
        private TextView hintView;
        private String hint;

        // 0-6
        private TextView[] digitViews;
        /**
         * One entry per place, -1 while empty; applyRule reads it as num and OK combines it into
         * the result.
         */
        private int digitValues[];

        // index of the last entered digit, -1 when empty
        private int cursor = -1;

        private OnInputListener listener;

        private LayoutInflater inflater;
        private NumericKeyboardDialog dialog;
        /**
         * Protected so subclasses can change them; create applies the first two, and
         * dismissOnSelect decides whether OK closes the dialog after notifying the listener.
         */
        protected boolean cancelable = true;
        protected boolean canceledOnTouchOutside = true;
        protected boolean dismissOnSelect = true;

        public Builder(Context context) {
            this.context = context;
            this.digitViews = new TextView[7];
            this.digitValues = new int[]{-1, -1, -1, -1, -1, -1, -1};


            inflater = LayoutInflater.from(context);

        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRangeText(String hint) {
            this.hint = hint;
            return this;
        }

        private boolean hasTitle() {
            return title != null && title.length() != 0;
        }

        private boolean hasHint() {
            return hint != null && hint.length() != 0;
        }

        public void show() {
            create().show();
        }


        /**
         * When it holds seven values, createView copies them into the digit row and moves the
         * cursor to the last place.
         */
        private int[] values;

        /**
         * Builds a fresh dialog and view on every call, replacing the dialog field that OK later
         * passes to the listener and dismisses.
         */
        public NumericKeyboardDialog create() {

            dialog = new NumericKeyboardDialog(context);

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            View view = createView();

            dialog.setContentView(view);

            return dialog;
        }

        private View createView() {
            View bodyView = LayoutInflater.from(context).inflate(R.layout.keyboard_popup_layout, null);

            digitViews[0] = (TextView) bodyView.findViewById(R.id.tv_num1);
            digitViews[1] = (TextView) bodyView.findViewById(R.id.tv_num2);
            digitViews[2] = (TextView) bodyView.findViewById(R.id.tv_num3);
            digitViews[3] = (TextView) bodyView.findViewById(R.id.tv_num4);
            digitViews[4] = (TextView) bodyView.findViewById(R.id.tv_num5);
            digitViews[5] = (TextView) bodyView.findViewById(R.id.tv_num6);
            digitViews[6] = (TextView) bodyView.findViewById(R.id.tv_num7);
            gridView = (GridView) bodyView.findViewById(R.id.gv_keybord);
            hintView = (TextView) bodyView.findViewById(R.id.tv_freq_range);

            // Every digit uses the shared bold asset font from BootstrapHelper.
            for (int i = 0; i < digitViews.length; i++) {
                TextView tv = digitViews[i];
                tv.setTypeface(BootstrapHelper.getTypeface());
                if (values != null && values.length == digitViews.length) {
                    tv.setText(String.valueOf(values[i]));
                    digitValues[i] = values[i];
                }
            }
            // With a full preset the cursor sits on the last place, so OK is accepted at once and
            // digit presses are ignored until delete is used.
            if (values != null && values.length == digitViews.length) {
                cursor = digitViews.length - 1;
            }

            titleView = (TextView) bodyView.findViewById(R.id.tv_title);
            Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
            titleView.setTypeface(typeface);
            if (hasTitle()) {
                titleView.setText(title);
            }
            if (hasHint()) {
                hintView.setText(hint);
            }

            adapter = new KeyAdapter(context, keys);

            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
            return bodyView;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // OK does nothing until all seven places are filled, i.e. the cursor has reached index
            // 6.
            if (position == 11) {       // OK
                if (cursor >= digitViews.length - 1) {

                    int v = 0;
                    for (int i = 0; i < digitValues.length; i++) {
                        // Weights each digit by its power of ten, e.g. 4,0,9,1,2,5,0 gives
                        // 4091250; the double from Math.pow is cast back to int by the compound
                        // assignment.
                        v += digitValues[i] * Math.pow(10, digitValues.length - 1 - i);
                    }

                    if (listener != null) {
                        listener.onInput(dialog, v);
                    }
                    if (dismissOnSelect) {
                        dialog.dismiss();
                    }
                }
            } else if (position == 9) {    // 退格

                // Nothing to delete while the row is empty.
                if (cursor < 0 || cursor >= digitViews.length) {
                    return;
                }

                // Clears the last entered place and steps back, then redraws the keys so the rules
                // for that place apply again.
                TextView tv = digitViews[cursor];
                tv.setText("");

                digitValues[cursor] = -1;
                cursor--;
                adapter.notifyDataSetChanged();
            } else {    // 普通按键
                // A full row ignores further digits; the grid skips clicks on keys for which
                // isEnabled returns false, so blocked digits do not arrive here.
                if (cursor < -1 || cursor >= digitViews.length - 1) {
                    return;
                }
                cursor++;

                TextView tv = digitViews[cursor];
                tv.setText(keys[position]);

                digitValues[cursor] = keyValues[position];

                // Redraw so every key is re-checked against the rules for the following place.
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * View holder keeping the two child views of a recycled key cell so getView need not look
         * them up again.
         */
        public static class KeyHolder {
            ImageView delete;
            TextView text;
        }

        /**
         * Adapter over the key labels; its enabled flags are filled while drawing, so isEnabled
         * reports what the last getView call for that position decided.
         */
        private class KeyAdapter extends BaseAdapter {

            private boolean[] enabled;

            private String[] keys;
            private LayoutInflater inflater;
            private Context context;

            public KeyAdapter(Context context, String[] keys) {
                this.context = context;
                this.keys = keys;
                this.inflater = LayoutInflater.from(context);

                // Starts all false, so a key counts as disabled until getView has drawn it.
                enabled = new boolean[keys.length];
            }

            /**
             * Returning false makes the grid ask isEnabled for each position.
             */
            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return enabled[position];
            }

            @Override
            public int getCount() {
                return keys != null ? keys.length : 0;
            }

            @Override
            public Object getItem(int position) {
                return getKey(position);
            }

            public String getKey(int position) {
                return keys[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                KeyHolder holder = null;
                // Inflates a cell only when there is nothing to recycle; otherwise reuses the
                // holder stored as the view's tag.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.keyboard_item, null);
                    holder = new KeyHolder();
                    holder.text = (TextView) convertView.findViewById(R.id.tv_key);
                    holder.delete = (ImageView) convertView.findViewById(R.id.imgDelete);
                    convertView.setTag(holder);
                } else {
                    holder = (KeyHolder) convertView.getTag();
                }
                holder.text.setText(keys[position]);
                // Delete shows the icon instead of the text and is always enabled.
                if (position == 9) {     // 退格
                    holder.delete.setVisibility(View.VISIBLE);
                    holder.text.setVisibility(View.GONE);
                    enabled[position] = true;
                } else if (position == 11) { // OK
                    holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(16.0f));
                    holder.text.setVisibility(View.VISIBLE);
                    holder.delete.setVisibility(View.GONE);
                    enabled[position] = true;
                } else {                // 正常数字
                    holder.text.setVisibility(View.VISIBLE);
                    holder.delete.setVisibility(View.GONE);

                    // cursor + 1 is the place the next digit would fill, so each digit key is
                    // judged against the digits already entered; enabled keys are drawn dark and
                    // disabled ones light grey.
                    applyRule(cursor + 1, digitValues, position, enabled);

                    if (enabled[position]) {
                        holder.text.setTextColor(Color.parseColor("#333333"));
                    } else {
                        holder.text.setTextColor(Color.parseColor("#dddddd"));
                    }
                }
                return convertView;
            }
        }

        // place: index of the digit entered next; subclasses decide whether the key is enabled
        protected void applyRule(int place, int[] num, int key, boolean[] enables) {
        }

        /**
         * The listener receives the dialog and the combined seven-digit value when OK is accepted.
         */
        public Builder setOnConfirmListener(OnInputListener listener) {
            this.listener = listener;
            return this;
        }


        public interface OnInputListener {
            void onInput(NumericKeyboardDialog inputDialog, int value);
        }
    }

}
