/*
 * A screen for a password-protected radio that lets the user replace the password or clear it.
 * Change opens DeviceEncryptFragment with this fragment as its target. Remove calls
 * DeviceCommander directly and shows a progress dialog until the callback; on success it drops the
 * whole verification flow from the back stack.
 */
package com.zaldemex.link.ui.device.encrypt;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.view.ItemView;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.node.DeviceCommander;
import com.zaldemex.link.node.callback.CommandCallback;

/**
 * Offers to change the radio's password (DeviceEncryptFragment with request code 2) or to remove
 * it. Both end by popping back past VerifyPasswordFragment2.
 */
public class DeviceEncryptOptionFragment extends BaseFragment {
    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.item_change_password)
    ItemView mItemChangePassword;
    @BindView(R.id.item_remove_password)
    ItemView mItemRemovePassword;

    public static BaseFragment newInstance() {
        DeviceEncryptOptionFragment fragment = new DeviceEncryptOptionFragment();
        // An empty Bundle, so getArguments is never null for code that reads it.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_encrypt_option;
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        DensityUtil.adaptTitleBar(mTitleBar);
        // The back arrow pops only this fragment, unlike a successful removal.
        mIbLeft.setOnClickListener(v -> popBackStack());
        mTvTitle.setText(R.string.device_encryption);
    }

    @OnClick({R.id.item_change_password, R.id.item_remove_password})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_change_password:
                BaseFragment fragment = DeviceEncryptFragment.newInstance();
                // Request code 2 lets the child fragment report back to this one as its target.
                fragment.setTargetFragment(this, 2);
                startFragment(fragment);
                break;
            case R.id.item_remove_password:
                removePassword();
                break;
            default:
                break;
        }
    }

    private void removePassword() {
        // The dialog stays up until one of the two callbacks hides it.
        getBaseActivity().showTipDiaog();
        DeviceCommander.getInstance().clearPassword(new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                getBaseActivity().hideTipDialog();
                DensityUtil.showToast(R.string.not_encrypted);
                // POP_BACK_STACK_INCLUSIVE removes the entry named VerifyPasswordFragment2 and
                // everything above it, this screen included; the name must match the one used when
                // that fragment was added to the back stack.
                getBaseActivity().getSupportFragmentManager().popBackStackImmediate(VerifyPasswordFragment2.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            @Override
            public void onError(int errorCode) {
                getBaseActivity().hideTipDialog();
                // On failure the screen stays open, so the user can try again.
                DensityUtil.showToast(R.string.remove_psd_failed);
            }
        });
    }
}
