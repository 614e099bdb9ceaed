/*
 * Fills a CenterDialog with one clickable row per item, built in code inside a ScrollView so that
 * long lists scroll. The setters only store items, messages, the checked index and the listener,
 * and addContent reads them when the dialog is built, so they must be set first. Each row reports
 * its index to the listener and then dismisses the dialog. A checked index of 0 or more adds a
 * radio mark to every row and colours the checked row's name.
 */
package com.zaldemex.library.widget.dialog.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldemex.library.R;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.dialog.CenterDialog;
import com.zaldemex.library.widget.dialog.CenterDialogBuilder;

/**
 * Centre dialog listing items, each with an optional second line. A tap reports the row index
 * and closes the dialog. With a checked index the rows show radio marks (a single choice);
 * without one the list is a plain menu.
 */
public class ChoiceDialogBuilder extends CenterDialogBuilder<ChoiceDialogBuilder> {

    private String[] items;
    private String[] messages;
    /**
     * -1 means no choice: no radio marks and every name in black. An index past the last item
     * still adds marks to every row, with none of them checked.
     */
    private int checkedIndex = -1;
    private DialogInterface.OnClickListener itemListener;

    public ChoiceDialogBuilder(Context context) {
        super(context);
    }

    public ChoiceDialogBuilder setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
        return this;
    }

    public ChoiceDialogBuilder setItems(String[] items, DialogInterface.OnClickListener listener) {
        return setItems(items, null, listener);
    }

    public ChoiceDialogBuilder setItems(String[] items, String[] messages, DialogInterface.OnClickListener listener) {
        this.items = items;
        // A messages array shorter than items is allowed; rows past its end, and rows with a null
        // entry, get no second line.
        this.messages = messages;
        this.itemListener = listener;
        return this;
    }

    @Override
    protected void addContent(final CenterDialog dialog, ViewGroup contentContainer) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil.dp2px(20.0F);
        // A null items array builds an empty list instead of failing.
        for (int i = 0; items != null && i < items.length; i++) {
            // The value is copied to a final local because the click lambda must capture this
            // row's index, not the loop counter.
            final int which = i;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(DensityUtil.dp2px(50.0F));
            row.setPadding(padding, DensityUtil.dp2px(8.0F), padding, DensityUtil.dp2px(8.0F));
            row.setBackgroundResource(R.drawable.dialog_item_selector);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView name = new TextView(context);
            name.setText(items[i]);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            name.setTextColor(ContextCompat.getColor(context, i == checkedIndex ? R.color.text_select_color : R.color.black));
            texts.addView(name);
            if (messages != null && i < messages.length && messages[i] != null) {
                TextView message = new TextView(context);
                message.setText(messages[i]);
                message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                message.setTextColor(ContextCompat.getColor(context, R.color.black50));
                texts.addView(message);
            }
            // Width 0 with weight 1 lets the texts take all the space the radio mark leaves, which
            // pushes the mark to the right edge.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            if (checkedIndex >= 0) {
                RadioButton mark = new RadioButton(context);
                mark.setChecked(i == checkedIndex);
                // The mark is for display only: it is neither clickable nor focusable, so taps
                // reach the row and its listener.
                mark.setClickable(false);
                mark.setFocusable(false);
                row.addView(mark);
            }
            row.setOnClickListener(v -> {
                if (itemListener != null) {
                    itemListener.onClick(dialog, which);
                }
                // The listener runs while the dialog is still showing, and the dialog then closes
                // after every tap, even when no listener is set.
                dialog.dismiss();
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 8dp gap is added only when the base builder reports a title, so an untitled list
        // starts right at the top edge.
        lp.topMargin = hasTitle() ? DensityUtil.dp2px(8.0F) : 0;
        contentContainer.addView(scrollView, lp);
    }
}
