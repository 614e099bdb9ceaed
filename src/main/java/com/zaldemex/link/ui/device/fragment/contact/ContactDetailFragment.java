/*
 * Shows one device contact's details and lets the user edit its call name, call type and call ID,
 * or delete it. The contact arrives as a parcelable argument through newInstance; initBundle keeps
 * it as originalContact and builds editedContact from it. initWidget fills the views from
 * originalContact, and each edit dialog writes only to editedContact and the matching view. The
 * fragment itself stores nothing through DaoUtils: leaving through onBackPressed posts
 * EDIT_CONTACT with editedContact when it differs from the original, and the clear button posts
 * DELETE_CONTACT with the original, both on the default EventBus.
 */
package com.zaldemex.link.ui.device.fragment.contact;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.library.helper.back.BackBlocker;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.dialog.builder.EditTextDialogBuilder;
import com.zaldemex.library.widget.dialog.builder.ChoiceDialogBuilder;
import com.zaldemex.library.widget.view.ItemView;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.DeviceContact;
import com.zaldemex.link.ui.account.LengthLimitInputFilter;
import com.zaldemex.link.ui.device.event.DeviceContactEvent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ContactDetailFragment extends BaseFragment implements BackBlocker {

    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;

    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;

    @BindView(R.id.contact_nickname)
    TextView mContactNickname;
    @BindView(R.id.contact_add_where)
    TextView mContactAddWhere;
    @BindView(R.id.contact_add_time)
    TextView mContactAddTime;
    @BindView(R.id.item_call_name)
    ItemView mItemCallName;
    @BindView(R.id.item_call_type)
    ItemView mItemCallType;
    @BindView(R.id.item_call_id)
    ItemView mItemCallId;
    @BindView(R.id.btn_clear)
    Button mBtnClear;

    /**
     * Contact as passed in. It is read for display, supplies the configId for the duplicate ID
     * lookup, and is the baseline that onBackPressed compares against.
     */
    private DeviceContact originalContact;
    /**
     * Working contact that every edit dialog writes to. It stays null when no arguments were set,
     * and onBackPressed then posts nothing.
     */
    private DeviceContact editedContact;

    /**
     * Stores the contact under arg_device_contact, the key initBundle reads back.
     */
    public static BaseFragment newInstance(DeviceContact deviceContact) {
        ContactDetailFragment fragment = new ContactDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("arg_device_contact", deviceContact);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_or_look_contact;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // initWidget dereferences originalContact without a check, so the fragment must be created
        // through newInstance with a non-null contact.
        if (bundle != null) {
            originalContact = bundle.getParcelable("arg_device_contact");
            editedContact = new DeviceContact(originalContact);
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void initWidget(View root) {
        DensityUtil.adaptTitleBar(mTitleBar);

        // 左侧返回键
        mIbLeft.setOnClickListener(v -> onBackPressed());
        // 标题
        mTvTitle.setText(R.string.detail);
        mContactNickname.setText(originalContact.getCallName());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        //noinspection ConstantConditions
        mContactAddTime.setText(sdf.format(new Date()));

        mItemCallName.setValueText(originalContact.getCallName());
        // Uses the same mapping as the type dialog below, where type 1 is single call, 2 is group
        // call and 3 is all call.
        mItemCallType.setValueText(callTypeName(originalContact.getCallType()));
        mItemCallId.setValueText(String.valueOf(originalContact.getCallId()));
    }

    /**
     * Turns the stored call type into its label. Any value other than 1, 2 or 3 keeps the empty
     * string, so the item shows blank.
     */
    private String callTypeName(int callType) {
        String name = "";
        switch (callType) {
            case 1:
                name = getString(R.string.single_call);
                break;
            case 2:
                name = getString(R.string.group_call);
                break;
            case 3:
                name = getString(R.string.all_call);
                break;
        }
        return name;
    }

    @Override
    public boolean onBackPressed() {
        // Leaves the screen first and then posts EDIT_CONTACT with editedContact only when
        // DeviceContact.equals reports a change. An untouched contact produces no event.
        super.popBackStack();
        if (editedContact != null && !editedContact.equals(originalContact)) {
            EventBus.getDefault().post(new DeviceContactEvent(DeviceContactEvent.Event.EDIT_CONTACT, editedContact));
        }
        return true;
    }

    @OnClick({R.id.btn_clear, R.id.item_call_name, R.id.item_call_type, R.id.item_call_id})
    public void onClick(View view) {
        // Dispatches the three item rows and the clear button, which the binding class wires to
        // this method. Any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.btn_clear:
                deleteContact();
                break;
            case R.id.item_call_name:
                editCallName();
                break;
            case R.id.item_call_type:
                editCallType();
                break;
            case R.id.item_call_id:
                editCallId();
                break;
        }
    }

    /**
     * Deletes using originalContact, not the working copy, so unsaved edits are dropped along with
     * the contact.
     */
    private void deleteContact() {
        if (originalContact != null) {
            popBackStack();
            EventBus.getDefault().post(new DeviceContactEvent(DeviceContactEvent.Event.DELETE_CONTACT, originalContact));
        }
    }

    @SuppressWarnings("deprecation")
    private void editCallType() {
        // Only the first two types are offered, so a stored type is the dialog index plus one:
        // which 0 stores 1 (single) and which 1 stores 2 (group).
        final String[] names = new String[]{
                getString(R.string.single_call),
                getString(R.string.group_call)
        };
        ChoiceDialogBuilder builder =
                new ChoiceDialogBuilder(getContext()).setCancelable(true);
        builder.setItems(names, (dialog, which) -> {
            mItemCallType.setValueText(names[which]);
            editedContact.setCallType(which + 1);
        });
        builder.show();
    }

    @SuppressWarnings("deprecation")
    private void editCallName() {
        EditTextDialogBuilder builder = new EditTextDialogBuilder(getContext());
        builder.setTitle(R.string.edit_name)
                .setDefaultText(editedContact.getCallName())
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setInputFilters(new InputFilter[]{new LengthLimitInputFilter(16, LengthLimitInputFilter.GB2312_CHARSET, new LengthLimitInputFilter.InputLimitListener() {
                    @Override
                    public void onLimitReached() {
                        // Passing a null drawable shows the limit message without an icon.
                        // onInvalidChar uses the one-argument setError, which shows the default
                        // error icon.
                        builder.getEditText().setError(DensityUtil.getString(R.string.dialog_number_limit_error_text), null);
                    }

                    @Override
                    public void onInvalidChar() {
                        builder.getEditText().setError(getString(R.string.dialog_char_invalid_error_text));
                    }
                })})
                .setNegativeButton(R.string.common_cancel, (dialog, index) -> dialog.dismiss())
                .setPositiveButton(R.string.common_ok, (dialog, which) -> {
                    // The text is trimmed before the check, so a name made only of spaces counts
                    // as empty. In that case only a toast appears and the dialog stays open,
                    // because dismiss runs only on success.
                    String callName = builder.getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(callName)) {
                        dialog.dismiss();
                        mItemCallName.setValueText(callName);
                        editedContact.setCallName(callName);
                        // The header nickname is updated as well, since initWidget filled it from
                        // the same call name.
                        mContactNickname.setText(callName);
                    } else {
                        DensityUtil.showToast(R.string.config_name_empty);
                    }
                });

        builder.show();
    }

    /**
     * A value is accepted only if it parses, lies in 1..16776415 and findContact returns nothing
     * for the original configId, the edited call type and that ID. Every rejection leaves the
     * dialog open.
     */
    private void editCallId() {
        EditTextDialogBuilder builder = new EditTextDialogBuilder(getContext());
        // InputType.TYPE_CLASS_NUMBER makes the keyboard offer digits. The filter
        // is built with a limit of 8.
        builder.setTitle(R.string.edit_id)
                .setDefaultText(String.valueOf(editedContact.getCallId()))
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setInputFilters(new InputFilter[]{
                        new LengthLimitInputFilter(8, () -> builder.getEditText().setError(DensityUtil.getString(R.string.dialog_number_limit_error_text), null))
                })
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.common_ok, (dialog, which) -> {
                    final String callIdString = builder.getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(callIdString)) {
                        int callId;
                        try {
                            callId = Integer.parseInt(callIdString);
                            // The else below belongs to this outer bound check. For example,
                            // 16776416 gets beyond_id_range, while 0 passes this check and then
                            // fails the inner one with id_can_not_be_0.
                            if (callId <= 16776415)
                                if (callId > 0) {
                                    // The lookup uses editedContact's type, so a type changed
                                    // earlier on this screen decides which contacts count as
                                    // duplicates.
                                    DeviceContact existContact = DaoUtils.findContact(originalContact.configId, editedContact.getCallType(), callId);
                                    if (existContact != null) {
                                        DensityUtil.showToast(R.string.contacts_already_exist_pls_reedit);
                                    } else {
                                        mItemCallId.setValueText(callIdString);
                                        editedContact.setCallId(callId);
                                        dialog.dismiss();
                                    }
                                } else {
                                    DensityUtil.showToast(R.string.id_can_not_be_0);
                                }
                            else DensityUtil.showToast(R.string.beyond_id_range);
                        } catch (NumberFormatException e) {
                            // Text that Integer.parseInt rejects gets the same out-of-range toast
                            // as a number that is too large. The return only ends the listener and
                            // leaves the dialog open.
                            e.printStackTrace();
                            DensityUtil.showToast(R.string.beyond_id_range);
                            return;
                        }
                    } else {
                        // An empty ID reuses the empty-name toast string.
                        DensityUtil.showToast(R.string.config_name_empty);
                    }
                });


        builder.show();
    }

    /**
     * Sets the number-limit error on the dialog's field with no icon, which is the same call the
     * ID filter's listener makes inline.
     */
    static final void showNumberLimitError(EditTextDialogBuilder dialog) {
        dialog.getEditText().setError(DensityUtil.getString(R.string.dialog_number_limit_error_text), null);
    }
}
