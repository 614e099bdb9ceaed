/*
 * Lets the user build one device contact from three values (call type, call ID and a display
 * name), each picked in its own dialog, and store it for the config ID passed in the arguments.
 * Dialog callbacks write both the shown TextView text and a matching field. saveContact reads only
 * the fields, while leaving the page checks only the TextViews. A saved contact is announced on
 * the EventBus with an event kind picked by the request code, after which the fragment pops
 * itself.
 */
package com.zaldemex.link.ui.device.fragment.contact;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.library.helper.back.BackBlocker;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.dialog.builder.EditTextDialogBuilder;
import com.zaldemex.library.widget.dialog.builder.ChoiceDialogBuilder;
import com.zaldemex.library.widget.dialog.builder.MessageDialogBuilder;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.DeviceContact;
import com.zaldemex.link.ui.account.LengthLimitInputFilter;
import com.zaldemex.link.ui.device.event.DeviceContactEvent;
import de.greenrobot.event.EventBus;

/**
 * 添加联系人
 */
public class AddContactsFragment extends BaseFragment implements BackBlocker {

    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.call_type_value)
    TextView callTypeValue;
    @BindView(R.id.call_id_value)
    TextView callIdValue;
    @BindView(R.id.call_name_value)
    TextView callNameValue;

    /**
     * Config the new contact belongs to; it is also part of the duplicate lookup in saveContact.
     */
    private String configId;
    /**
     * Chooses the event posted after a save; only 257 and 258 are handled.
     */
    private int requestCode;

    // 呼叫类型
    private int callType = 1;
    // 呼叫ID
    private int callId = -1;
    // 呼叫别名
    private String contactName;

    /**
     * Packs the arguments under the same keys that initBundle reads back, so a key change must be
     * made in both places.
     */
    public static BaseFragment newInstance(int requestCode, String configId) {
        BaseFragment fragment = new AddContactsFragment();
        Bundle args = new Bundle();
        args.putInt("request_code", requestCode);
        args.putString("extra_config_id", configId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_transmit_contacts;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // With no arguments, requestCode stays 0, which saveContact treats as neither 257 nor 258.
        if (bundle != null) {
            requestCode = bundle.getInt("request_code");
            configId = bundle.getString("extra_config_id");
        }
    }

    @Override
    protected void initWidget(View root) {
        DensityUtil.adaptTitleBar(mTitleBar);
        mTvTitle.setText(R.string.transmit_contacts);
        // The right-hand text acts as the confirm button that triggers saveContact.
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(R.string.confirm);
    }

    @OnClick({R.id.ib_left, R.id.tv_right, R.id.rl_call_mode, R.id.rl_call_id, R.id.rl_call_name})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                confirmExit();
                break;
            case R.id.tv_right:
                saveContact();
                break;
            case R.id.rl_call_mode:
                showCallTypeDialog();
                break;
            case R.id.rl_call_id:
                showIdDialog();
                break;
            case R.id.rl_call_name:
                showNameDialog();
                break;
        }
    }

    private void confirmExit() {
        // Decides by the visible texts, not by the fields. If all three rows are blank the page
        // closes at once; otherwise the user must confirm discarding the input.
        String callType = callTypeValue.getText().toString().trim();
        String callId = callIdValue.getText().toString().trim();
        String callName = callNameValue.getText().toString().trim();

        if (TextUtils.isEmpty(callType) && TextUtils.isEmpty(callId) && TextUtils.isEmpty(callName)) {
            popBackStack();
            return;
        }

        new MessageDialogBuilder(getContext()).setTitle(R.string.tips)
                .setMessage(getString(R.string.is_give_up_save))
                .setNegativeButton(R.string.common_no, null)
                .setPositiveButton(R.string.common_yes, (dialog, which) -> {
                    popBackStack();
                })
                .show();
    }

    @Override
    public boolean onBackPressed() {
        confirmExit();
        return true;
    }

    private void saveContact() {
        // Checks run in the order name, ID, duplicate, so only the first failing one is reported.
        if (TextUtils.isEmpty(contactName)) {
            DensityUtil.showToast(R.string.config_name_empty);
            return;
        }

        // -1 is the unset marker. The ID dialog only accepts values from 1 to 16776415, so any
        // other value means an ID was entered.
        if (callId == -1) {
            DensityUtil.showToast(R.string.id_can_not_be_null);
            return;
        }

        // A contact with the same config, call type and ID counts as a duplicate, even if its name
        // differs.
        DeviceContact existing = DaoUtils.findContact(configId, callType, callId);
        if (existing != null) {
            DensityUtil.showToast(R.string.contacts_already_exist);
            return;
        }

        DeviceContact contact = new DeviceContact();
        contact.setCallName(contactName);
        contact.setCallId(callId);
        contact.setCallType(callType);
        contact.setConfigId(configId);

        DaoUtils.saveContact(contact);

        // 257 posts ADD_CONTACT and 258 posts ADD_AND_SELECT_CONTACT, and both then close the
        // page. Any other code shows a toast and keeps the page open.
        if (requestCode == 257) {
            EventBus.getDefault().post(new DeviceContactEvent(DeviceContactEvent.Event.ADD_CONTACT, contact));
        } else if (requestCode == 258) {
            EventBus.getDefault().post(new DeviceContactEvent(DeviceContactEvent.Event.ADD_AND_SELECT_CONTACT, contact));
        } else {
            DensityUtil.showToast(R.string.requestCode_is_invalid);
            return;
        }

        popBackStack();
    }

    private void showCallTypeDialog() {
        // The item order fixes the stored type value.
        final String[] items = new String[]{getString(R.string.single_call), getString(R.string.group_call)};
        new ChoiceDialogBuilder(getContext()).setCancelable(true)
                .setItems(items, (dialog, which) -> {
                    callTypeValue.setText(items[which]);
                    // Maps the picked index to a 1-based type: single call at index 0 gives 1 and
                    // group call at index 1 gives 2, matching the field's default of 1.
                    callType = which + 1;
                })
                .show();
    }

    private void showNameDialog() {
        EditTextDialogBuilder dialog = new EditTextDialogBuilder(getContext());
        dialog.setTitle(getString(R.string.edit_name))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setInputFilters(new InputFilter[]{new LengthLimitInputFilter(16, new LengthLimitInputFilter.InputLimitListener() {
                    @Override
                    public void onLimitReached() {
                        dialog.getEditText().setError(DensityUtil.getString(R.string.dialog_number_limit_error_text), null);
                    }

                    @Override
                    public void onInvalidChar() {
                        dialog.getEditText().setError(getString(R.string.dialog_char_invalid_error_text));
                    }
                })})
                .setNegativeButton(R.string.common_cancel, (d, which) -> {
                    d.dismiss();
                })
                .setPositiveButton(R.string.common_ok, (d, which) -> {
                    // Input is trimmed, so a name of only spaces counts as empty. Only a non-empty
                    // value dismisses the dialog and is stored; otherwise the dialog stays open
                    // with a toast.
                    String value = dialog.getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(value)) {
                        d.dismiss();
                        callNameValue.setText(value);
                        contactName = value;
                        return;
                    }
                    DensityUtil.showToast(R.string.config_name_empty);
                })
                .show();
    }

    private void showIdDialog() {
        EditTextDialogBuilder dialog = new EditTextDialogBuilder(getContext());
        dialog.setTitle(getString(R.string.edit_id))
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setInputFilters(new InputFilter[]{new LengthLimitInputFilter(8, () -> showNumberLimitError(dialog))})
                .setNegativeButton(R.string.common_cancel, (d, which) -> {
                    d.dismiss();
                })
                .setPositiveButton(R.string.common_ok, (d, which) -> {
                    String value = dialog.getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(value)) {
                        int id;
                        try {
                            // Range check on the parsed value: "0" gives the cannot-be-0 toast,
                            // "20000000" exceeds 16776415 and gives the out-of-range toast, and
                            // "1234" is accepted. Each rejection returns before dismiss, so the
                            // dialog stays open.
                            id = Integer.parseInt(value);
                            if (id <= 0) {
                                DensityUtil.showToast(R.string.id_can_not_be_0);
                                return;
                            } else if (id > 16776415) {
                                DensityUtil.showToast(R.string.beyond_id_range);
                                return;
                            }
                        } catch (NumberFormatException e) {
                            // Text that does not parse as an int shows the same out-of-range toast
                            // as a too-large value.
                            e.printStackTrace();
                            DensityUtil.showToast(R.string.beyond_id_range);
                            return;
                        }

                        d.dismiss();
                        // The field gets the parsed int while the row shows the trimmed text, so
                        // "007" is stored as 7 but displayed as 007.
                        callId = id;
                        callIdValue.setText(value);
                        return;
                    }
                    DensityUtil.showToast(R.string.id_can_not_be_null);
                })
                .show();
    }

    /**
     * Passing null as the drawable shows the error text with no icon.
     */
    static final void showNumberLimitError(EditTextDialogBuilder dialog) {
        dialog.getEditText().setError(DensityUtil.getString(R.string.dialog_number_limit_error_text), null);
    }
}
