/*
 * Adapts the length-limit input filter's callbacks for a contact-detail edit-text dialog. Going
 * over the limit shows the contact-detail number-limit error on the dialog builder held here, and
 * an invalid character is handed to InputFilterUtils along with this callback.
 */
package com.zaldemex.link.ui.device.fragment.contact;

import com.zaldemex.library.widget.dialog.builder.EditTextDialogBuilder;
import com.zaldemex.link.ui.account.InputFilterUtils;
import com.zaldemex.link.ui.account.LengthLimitInputFilter;

final class ContactDetailFilterCallback implements LengthLimitInputFilter.InputLimitListener {

  private final EditTextDialogBuilder dialogBuilder;

  ContactDetailFilterCallback(EditTextDialogBuilder dialogBuilder) {
    this.dialogBuilder = dialogBuilder;
  }

  @Override
  public void onLimitReached() {
    ContactDetailFragment.showNumberLimitError(dialogBuilder);
  }

  @Override
  public void onInvalidChar() {
    InputFilterUtils.onInvalidChar(this);
  }
}
