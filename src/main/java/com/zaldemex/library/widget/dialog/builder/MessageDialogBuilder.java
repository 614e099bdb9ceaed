/*
 * Adds up to two TextViews to a CenterDialog: the message in 15sp dark text and, below it, an
 * optional tip in 13sp lighter text. Either one is skipped when null or empty, and the paddings
 * are chosen so that the block keeps a 24dp bottom edge whichever views appear.
 */
package com.zaldemex.library.widget.dialog.builder;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldemex.library.R;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.dialog.CenterDialog;
import com.zaldemex.library.widget.dialog.CenterDialogBuilder;

/**
 * Centre dialog with a message and an optional smaller tip line below it.
 */
public class MessageDialogBuilder extends CenterDialogBuilder<MessageDialogBuilder> {

    private CharSequence message;
    private CharSequence tip;

    public MessageDialogBuilder(Context context) {
        super(context);
    }

    public MessageDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public MessageDialogBuilder setMessage(@StringRes int message) {
        // The resource is resolved at once with the builder's context, so a later setMessage call
        // of either kind replaces it.
        return setMessage(context.getString(message));
    }

    public MessageDialogBuilder setTip(CharSequence tip) {
        this.tip = tip;
        return this;
    }

    @Override
    protected void addContent(CenterDialog dialog, ViewGroup contentContainer) {
        int padding = DensityUtil.dp2px(24.0F);
        if (!TextUtils.isEmpty(message)) {
            TextView textView = new TextView(context);
            textView.setText(message);
            // A multiplier of 1.2 adds 20% line spacing, with no extra fixed amount.
            textView.setLineSpacing(0.0F, 1.2F);
            textView.setTextColor(ContextCompat.getColor(context, R.color.black80));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            // With a tip, the message drops its bottom padding and the tip supplies 8dp above and
            // 24dp below itself; without a tip, the message keeps the 24dp bottom itself.
            textView.setPadding(padding, DensityUtil.dp2px(16.0F), padding, TextUtils.isEmpty(tip) ? padding : 0);
            contentContainer.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (!TextUtils.isEmpty(tip)) {
            TextView tipView = new TextView(context);
            tipView.setText(tip);
            tipView.setTextColor(ContextCompat.getColor(context, R.color.black50));
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
            // The top padding is always 8dp, so when there is no message the tip sits only 8dp
            // below whatever the container places above it.
            tipView.setPadding(padding, DensityUtil.dp2px(8.0F), padding, padding);
            contentContainer.addView(tipView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
