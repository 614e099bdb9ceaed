/*
 * Builds centred dialogs whose view tree is made entirely in code: a vertical LinearLayout with a
 * rounded background receives the title, the subclass content and a button row in that order, and
 * is then added to a CenterDialog. Setters store texts, listeners and flags and return the
 * concrete builder for chaining; create() applies the cancel flags and show() creates then shows.
 * A complete negative and positive pair takes precedence over neutral text, and each click calls
 * its listener before the optional dismissal.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldemex.library.R;
import com.zaldemex.library.util.DensityUtil;

/**
 * title/content/buttons 分别由可复写的方法添加;
 * 按钮为确认与取消两个按钮, 或单个按钮
 */
public abstract class CenterDialogBuilder<T extends CenterDialogBuilder> {

    protected String title;
    /**
     * Set by each createDialog() call; the button handlers capture the dialog passed into
     * addButtons instead, so they stay tied to the dialog they were built for.
     */
    protected CenterDialog dialog;

    protected boolean cancelable = true;
    protected boolean canceledOnTouchOutside = true;
    /**
     * When true any button click dismisses the dialog after its listener runs;
     * setAutoDismiss(false) lets listeners keep the dialog open.
     */
    protected boolean autoDismiss = true;
    protected DialogInterface.OnClickListener negativeListener, positiveListener, neutralListener;
    protected CharSequence negativeText, positiveText, neutralText;
    protected RelativeLayout buttonLayout;
    protected TextView titleView;
    protected Context context;
    protected LayoutInflater inflater;

    public CenterDialogBuilder(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Null and empty text are ignored, keeping any earlier title.
     */
    public T setTitle(String title) {
        if (title != null && title.length() > 0)
            this.title = title;
        return (T) this;
    }


    /**
     * Resolves the resource and goes through setTitle(String), so an empty resource string is
     * ignored too.
     */
    public T setTitle(@StringRes int title) {

        return setTitle(context.getResources().getString(title));
    }

    protected boolean hasTitle() {
        return title != null && title.length() != 0;
    }

    /**
     * True for a complete negative and positive pair or a non-empty neutral text; a lone positive
     * or negative text counts as no buttons.
     */
    protected boolean hasButtons() {
        return (!TextUtils.isEmpty(positiveText) && !TextUtils.isEmpty(negativeText)) || !TextUtils.isEmpty(neutralText);
    }


    public T setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return (T) this;
    }

    public T setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return (T) this;
    }

    public T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return (T) this;
    }

    public T setNegativeButton(CharSequence cancelText, DialogInterface.OnClickListener listener) {
        this.negativeText = cancelText;
        this.negativeListener = listener;
        return (T) this;
    }

    public T setNegativeButton(@StringRes int text, DialogInterface.OnClickListener listener) {
        this.negativeText = context.getResources().getString(text);
        this.negativeListener = listener;
        return (T) this;
    }

    public T setPositiveButton(CharSequence confirmText, DialogInterface.OnClickListener listener) {
        this.positiveText = confirmText;
        this.positiveListener = listener;
        return (T) this;
    }

    public T setPositiveButton(@StringRes int text, DialogInterface.OnClickListener listener) {
        this.positiveText = context.getResources().getString(text);
        this.positiveListener = listener;
        return (T) this;
    }

    public CenterDialog show() {
        CenterDialog dialog = create();
        dialog.show();
        return dialog;
    }

    /**
     * Uses the BaseDialog theme; the cancel flags are set after the view is built and the dialog
     * is returned unshown.
     */
    public CenterDialog create() {
        CenterDialog dialog = createDialog(R.style.BaseDialog);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @SuppressLint("InflateParams")
    public CenterDialog createDialog(@StyleRes int themeResId) {

        dialog = new CenterDialog(this.context, themeResId);

        // The container is made in code, so its dialog_bg background shapes the whole dialog, and
        // the parts stack vertically in call order.
        LinearLayout contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundResource(R.drawable.dialog_bg);
        addTitleView(dialog, contentContainer);
        addContent(dialog, contentContainer);
        addButtons(dialog, contentContainer);
        dialog.addContentView(contentContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Runs after the container is attached so overrides can adjust any part; empty by default.
        onCreated(dialog, contentContainer);
        return dialog;
    }

    protected void onCreated(CenterDialog dialog, ViewGroup contentContainer) {

    }

    /**
     * Same title styling as the bottom builder but with 16dp top padding; nothing is added when
     * hasTitle() is false, and titleView then keeps its previous value.
     */
    protected void addTitleView(CenterDialog dialog, ViewGroup contentContainer) {
        if (hasTitle()) {
            titleView = new TextView(context);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setText(title);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(16.0F));
            titleView.setBackgroundResource(R.drawable.dialog_top_bg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleView.setLayoutParams(lp);
            int padding = DensityUtil.dp2px(24.0F);
            int paddingTop = DensityUtil.dp2px(16.0F);
            titleView.setPadding(padding, paddingTop, padding, 0);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            contentContainer.addView(titleView);
        }
    }

    protected abstract void addContent(CenterDialog dialog, ViewGroup contentContainer);

    /**
     * Builds the row only when hasButtons() is true, always starting with a 1dp horizontal divider
     * at the top. Buttons are 45dp tall and sit below the divider, so the wrapping row measures
     * 46dp.
     */
    protected void addButtons(CenterDialog dialog, ViewGroup contentContainer) {

        if (hasButtons()) {
            //第一个divider横向的divider,第二个divider是纵向的divider
            buttonLayout = new RelativeLayout(context);

            View divider = new View(context);
            divider.setId(DensityUtil.generateViewId());
            int color = ContextCompat.getColor(context, R.color.black10);
            divider.setBackgroundColor(color);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(1.0F));
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            buttonLayout.addView(divider, lp);

            int buttonHeight = DensityUtil.dp2px(45.0F);

            // A complete pair wins even when neutral text is also set; the neutral branch is
            // reached only when the pair is incomplete.
            if (!TextUtils.isEmpty(positiveText) && !TextUtils.isEmpty(negativeText)) {
                View divider2 = new View(context);
                divider2.setId(DensityUtil.generateViewId());
                divider2.setBackgroundColor(color);
                // The vertical divider matches the button height and is centred, so each button
                // fills one half between its parent edge and this divider.
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(DensityUtil.dp2px(1.0F), buttonHeight);
                lp2.addRule(RelativeLayout.BELOW, divider.getId());
                lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                buttonLayout.addView(divider2, lp2);

                Button btnCancel = new Button(context, null, 0, R.style.ActionButtonStyle);
                btnCancel.setId(DensityUtil.generateViewId());
                btnCancel.setBackgroundResource(R.drawable.dialog_left_button_selector);
                btnCancel.setText(negativeText);
                btnCancel.setTextColor(ContextCompat.getColor(context, R.color.black));
                // An explicit SP unit makes the text follow the user's font scale.
                btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                btnCancel.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams negativeLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
                negativeLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                negativeLp.addRule(RelativeLayout.BELOW, divider.getId());
                negativeLp.addRule(RelativeLayout.LEFT_OF, divider2.getId());
                buttonLayout.addView(btnCancel, negativeLp);

                Button btnConfirm = new Button(context, null, 0, R.style.ActionButtonStyle);
                btnConfirm.setId(DensityUtil.generateViewId());
                btnConfirm.setBackgroundResource(R.drawable.dialog_right_button_selector);
                btnConfirm.setText(positiveText);
                btnConfirm.setTextColor(ContextCompat.getColor(context, R.color.dialog_btn_text_confirm_color));
                btnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                btnConfirm.getPaint().setFakeBoldText(true);
                btnConfirm.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams positiveLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
                positiveLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                positiveLp.addRule(RelativeLayout.BELOW, divider.getId());
                positiveLp.addRule(RelativeLayout.RIGHT_OF, divider2.getId());
                buttonLayout.addView(btnConfirm, positiveLp);

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null) {
                            // dialog here is the method parameter, captured by the handler; the
                            // negative button passes which = 0 and the positive button passes 1.
                            negativeListener.onClick(dialog, 0);
                        }
                        if (autoDismiss)
                            dialog.dismiss();
                    }
                });
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, 1);
                        }
                        if (autoDismiss)
                            dialog.dismiss();
                    }
                });
            } else if (!TextUtils.isEmpty(neutralText)) {
                // The single button spans the full width below the divider, uses the confirm text
                // colour, and passes which = 0 to its listener.
                Button btnNeutral = new Button(context, null, 0, R.style.ActionButtonStyle);
                btnNeutral.setId(DensityUtil.generateViewId());
                btnNeutral.setBackgroundResource(R.drawable.dialog_middle_button_selector);
                btnNeutral.setText(neutralText);
                btnNeutral.setTextColor(ContextCompat.getColor(context, R.color.dialog_btn_text_confirm_color));
                btnNeutral.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                btnNeutral.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams neutralLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
                neutralLp.addRule(RelativeLayout.BELOW, divider.getId());

                btnNeutral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (neutralListener != null) {
                            neutralListener.onClick(dialog, 0);
                        }
                        if (autoDismiss)
                            dialog.dismiss();
                    }
                });
                buttonLayout.addView(btnNeutral, neutralLp);
            }

            // Added last so the button row sits below the content; WRAP_CONTENT lets it take the
            // divider plus the 45dp buttons.
            contentContainer.addView(buttonLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

    }
}
