/*
 * Base for bottom dialogs assembled in code. Setters store the title, button texts, listeners and
 * flags and return the concrete builder for chaining. createDialog() inflates a frame layout, then
 * the title step, the subclass's addContent() and the button step append themselves in that order
 * into its inner vertical LinearLayout, after which onCreated() runs. The last created dialog is
 * kept in a field that the button handlers read when clicked. show() creates and then shows the
 * dialog.
 */
package com.zaldemex.library.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldemex.library.R;
import com.zaldemex.library.util.DensityUtil;

/**
 * T is the concrete builder type so setters can return it for chaining; the unchecked cast holds
 * when subclasses pass themselves, as MessageBuilder does.
 */
public abstract class BottomDialogBuilder<T extends BottomDialogBuilder> {

    protected String title;
    /**
     * Replaced by every createDialog() call; button handlers read this field at click time, not at
     * build time.
     */
    protected BottomDialog dialog;

    protected boolean cancelable = true;
    protected boolean canceledOnTouchOutside = true;
    /**
     * When true any button click dismisses the dialog after its listener has run.
     */
    protected boolean autoDismiss = true;
    protected CharSequence positiveText, negativeText, neutralText;
    protected DialogInterface.OnClickListener negativeListener, positiveListener, neutralListener;
    protected RelativeLayout buttonLayout;
    protected FrameLayout rootView;
    protected TextView titleView;
    protected Context context;
    protected LayoutInflater inflater;

    public BottomDialogBuilder(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Null or empty input is ignored and leaves any earlier title in place, so this setter cannot
     * clear a title.
     */
    public T setTitle(String title) {
        if (title != null && title.length() > 0)
            this.title = title;
        return (T) this;
    }

    protected boolean hasTitle() {
        return title != null && title.length() != 0;
    }

    /**
     * Hook called after the content view is attached, with the inflated root frame; empty by
     * default.
     */
    protected void onCreated(BottomDialog dialog, ViewGroup root) {

    }


    public T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return (T) this;
    }

    /**
     * A non-empty neutral text makes addButtons() show only the neutral button, whatever positive
     * and negative texts are set.
     */
    public T setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.neutralText = text;
        this.neutralListener = listener;
        return (T) this;
    }

    /**
     * Resolves the string resource immediately with the builder's context.
     */
    public T setNegativeButton(@StringRes int text, DialogInterface.OnClickListener listener) {
        this.negativeText = context.getResources().getString(text);
        this.negativeListener = listener;
        return (T) this;
    }

    public T setPositiveButton(@StringRes int text, DialogInterface.OnClickListener listener) {
        this.positiveText = context.getResources().getString(text);
        this.positiveListener = listener;
        return (T) this;
    }

    public BottomDialog show() {
        BottomDialog dialog = create();
        dialog.show();
        return dialog;
    }

    /**
     * Uses the BaseDialog theme; the cancel flags are applied after the view tree is built, and
     * the dialog is returned unshown.
     */
    public BottomDialog create() {
        BottomDialog dialog = createDialog(R.style.BaseDialog);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @SuppressLint("InflateParams")
    public BottomDialog createDialog(@StyleRes int themeResId) {

        dialog = new BottomDialog(this.context, themeResId);

        // Inflated without a parent, hence the lint suppression; addContentView below supplies the
        // layout parameters. The layout must hold a LinearLayout with id dialog, which receives
        // all the parts.
        rootView = (FrameLayout) inflater.inflate(R.layout.bottom_dialog_layout, null);
        LinearLayout parent = rootView.findViewById(R.id.dialog);
        // Each step appends to the same vertical LinearLayout, so this order puts the title on
        // top, the content in the middle and the buttons last.
        addTitleView(dialog, parent);
        addContent(dialog, parent);
        addButtons(dialog, parent);
        dialog.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        onCreated(dialog, rootView);
        return dialog;
    }

    /**
     * Builds a bold, single-line, end-ellipsized, horizontally centred title on the rounded top
     * background; it has no bottom padding, so the content below sets the gap. Nothing is added
     * when hasTitle() is false.
     */
    protected void addTitleView(BottomDialog dialog, ViewGroup root) {
        if (hasTitle()) {
            titleView = new TextView(this.context);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setText(title);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
            // sp2px returns pixels, so the size is passed in PX units.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(16.0F));
            titleView.setBackgroundResource(R.drawable.dialog_top_bg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleView.setLayoutParams(lp);
            int padding = DensityUtil.dp2px(24.0F);
            int paddingTop = DensityUtil.dp2px(28.0F);
            titleView.setPadding(padding, paddingTop, padding, 0);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            root.addView(titleView);
        }
    }

    protected abstract void addContent(BottomDialog dialog, ViewGroup root);

    /**
     * Each button row is 50dp tall. Neutral text takes precedence and returns early; otherwise a
     * row is built only when both positive and negative texts are non-empty, so setting just one
     * of them adds no buttons at all.
     */
    protected void addButtons(BottomDialog dialog, ViewGroup root) {
        int buttonHeight = DensityUtil.dp2px(50.0F);
        if (!TextUtils.isEmpty(neutralText)) {
            LinearLayout linearLayout = new LinearLayout(this.context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.dialog_bottom_bg);
            View divider = new View(this.context);
            divider.setId(DensityUtil.generateViewId());
            divider.setBackgroundColor(ContextCompat.getColor(this.context, R.color.black10));
            linearLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(1.0F)));
            Button button = new Button(this.context, null, 0, R.style.ActionNeutralButtonStyle);
            button.setId(DensityUtil.generateViewId());
            button.setBackgroundResource(R.drawable.dialog_middle_button_selector);
            button.setText(negativeText);
            button.setTextColor(ContextCompat.getColor(this.context, R.color.black90));
            button.setGravity(Gravity.CENTER);
            button.setTextSize(15f);
            button.setText(neutralText);
            linearLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            root.addView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (neutralListener != null) {
                        // The neutral listener receives which = 0, the same value the negative
                        // button passes; the positive button passes 1.
                        neutralListener.onClick(BottomDialogBuilder.this.dialog, 0);
                    }
                    if (autoDismiss)
                        BottomDialogBuilder.this.dialog.dismiss();
                }
            });
            return;
        }


        if (!TextUtils.isEmpty(positiveText) && !TextUtils.isEmpty(negativeText)) {

            buttonLayout = new RelativeLayout(this.context);
            buttonLayout.setBackgroundResource(R.drawable.dialog_bottom_bg);

            View divider = new View(this.context);
            // The dividers and buttons need ids because the RelativeLayout rules below place views
            // BELOW, LEFT_OF and RIGHT_OF them.
            divider.setId(DensityUtil.generateViewId());
            int color = ContextCompat.getColor(this.context, R.color.black10);
            divider.setBackgroundColor(color);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(1.0F));
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            buttonLayout.addView(divider, lp);

            // A 1dp vertical divider centred under the top divider splits the row; each button
            // stretches from its parent edge to this divider, giving two equal halves.
            View divider2 = new View(this.context);
            divider2.setId(DensityUtil.generateViewId());
            divider2.setBackgroundColor(color);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(DensityUtil.dp2px(1.0F), ViewGroup.LayoutParams.MATCH_PARENT);
            lp2.addRule(RelativeLayout.BELOW, divider.getId());
            lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            buttonLayout.addView(divider2, lp2);

            Button btnCancel = new Button(this.context, null, 0, R.style.ActionNegativeButtonStyle);
            btnCancel.setId(DensityUtil.generateViewId());
            btnCancel.setBackgroundResource(R.drawable.dialog_left_button_selector);
            btnCancel.setText(negativeText);
            btnCancel.setTextColor(ContextCompat.getColor(this.context, R.color.black90));
            btnCancel.setGravity(Gravity.CENTER);
            // Without a unit argument setTextSize uses SP.
            btnCancel.setTextSize(15f);
            RelativeLayout.LayoutParams negativeLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            negativeLp.addRule(RelativeLayout.BELOW, divider.getId());
            negativeLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            negativeLp.addRule(RelativeLayout.LEFT_OF, divider2.getId());
            buttonLayout.addView(btnCancel, negativeLp);

            Button btnConfirm = new Button(this.context, null, 0, R.style.ActionPositiveButtonStyle);
            btnConfirm.setId(DensityUtil.generateViewId());
            btnConfirm.setBackgroundResource(R.drawable.dialog_right_button_selector);
            btnConfirm.setText(positiveText);
            btnConfirm.setTextColor(ContextCompat.getColor(this.context, R.color.dialog_btn_text_confirm_color));
            btnConfirm.setGravity(Gravity.CENTER);
            btnConfirm.setTextSize(15f);
            btnConfirm.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            RelativeLayout.LayoutParams positiveLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            positiveLp.addRule(RelativeLayout.BELOW, divider.getId());
            positiveLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            positiveLp.addRule(RelativeLayout.RIGHT_OF, divider2.getId());
            buttonLayout.addView(btnConfirm, positiveLp);

            // Added after the title and content, so the pair sits at the bottom of the dialog.
            root.addView(buttonLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight));
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        // The listener runs before any dismissal, so it still sees the dialog
                        // showing.
                        negativeListener.onClick(BottomDialogBuilder.this.dialog, 0);
                    }
                    if (autoDismiss)
                        BottomDialogBuilder.this.dialog.dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(BottomDialogBuilder.this.dialog, 1);
                    }
                    if (autoDismiss)
                        BottomDialogBuilder.this.dialog.dismiss();
                }
            });
        }

    }

}
