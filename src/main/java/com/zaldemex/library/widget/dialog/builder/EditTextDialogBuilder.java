/*
 * Adds a single-line EditText to a CenterDialog, configured from the stored default text, input
 * type and filters. A new field is created on each addContent call and kept in editText, so
 * getEditText returns null before the first build and, afterwards, the field of the latest build;
 * the entered text is read from it.
 */
package com.zaldemex.library.widget.dialog.builder;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.dialog.CenterDialog;
import com.zaldemex.library.widget.dialog.CenterDialogBuilder;

/**
 * Centre dialog with one input field. getEditText returns the field of the dialog last shown.
 */
public class EditTextDialogBuilder extends CenterDialogBuilder<EditTextDialogBuilder> {

    private String defaultText;
    /**
     * Plain text by default. A value passed to setInputType, such as TYPE_CLASS_NUMBER, replaces
     * this default entirely, flags included.
     */
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private InputFilter[] inputFilters;
    private EditText editText;

    public EditTextDialogBuilder(Context context) {
        super(context);
    }

    public EditTextDialogBuilder setDefaultText(String defaultText) {
        this.defaultText = defaultText;
        return this;
    }

    public EditTextDialogBuilder setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public EditTextDialogBuilder setInputFilters(InputFilter[] inputFilters) {
        this.inputFilters = inputFilters;
        return this;
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    protected void addContent(CenterDialog dialog, ViewGroup contentContainer) {
        editText = new EditText(context);
        // The framework id android.R.id.edit lets code that holds only the dialog find the field
        // with findViewById.
        editText.setId(android.R.id.edit);
        editText.setInputType(inputType);
        editText.setSingleLine(true);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        if (inputFilters != null) {
            // setFilters replaces every filter on the view; for example, an
            // InputFilter.LengthFilter(20) caps input at 20 characters.
            editText.setFilters(inputFilters);
        }
        // Filters are applied before setText so they also trim the default text. The cursor goes
        // to the end of the resulting text, so its position stays in range and typing appends.
        if (defaultText != null) {
            editText.setText(defaultText);
            editText.setSelection(editText.getText().length());
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = DensityUtil.dp2px(24.0F);
        lp.setMargins(margin, DensityUtil.dp2px(16.0F), margin, DensityUtil.dp2px(16.0F));
        contentContainer.addView(editText, lp);
    }
}
