/*
 * Routes the two callbacks of a LengthLimitInputFilter for the call-ID dialog. Reaching the limit
 * puts the shared number-limit error on the dialog's edit text, and an invalid character is handed
 * to InputFilterUtils together with this listener.
 */
package com.zaldemex.link.ui.device.fragment.config.tabs;

import com.zaldemex.library.widget.dialog.builder.EditTextDialogBuilder;
import com.zaldemex.link.ui.account.LengthLimitInputFilter;
import com.zaldemex.link.ui.account.InputFilterUtils;

final class CallIdLimitListener implements LengthLimitInputFilter.InputLimitListener {
    private final EditTextDialogBuilder dialog;

    CallIdLimitListener(EditTextDialogBuilder dialog){
        this.dialog = dialog;
    }

    @Override
    public void onLimitReached() {
        DeviceSettingFragment.showNumberLimitError(dialog);
    }

    @Override
    public void onInvalidChar() {
        InputFilterUtils.onInvalidChar(this);
    }
}
