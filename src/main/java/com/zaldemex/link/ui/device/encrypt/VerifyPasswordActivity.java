/*
 * An activity shell for the password check: start packs the name and password into intent extras,
 * initBundle reads them back, and on first creation initView adds the verification fragment into
 * the layout's container.
 */
package com.zaldemex.link.ui.device.encrypt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseActivity;
import com.zaldemex.link.base.BaseFragment;

/**
 * Asks for the radio's password before its detail page opens. Hosts VerifyPasswordFragment, which
 * opens DeviceDetailActivity and finishes this activity once the password matches.
 */
public class VerifyPasswordActivity extends BaseActivity {

    private String deviceName;
    private String password;

    public static void start(Context context, String deviceName, String password) {
        Intent intent = new Intent(context, VerifyPasswordActivity.class);
        // These keys must match the ones read in initBundle.
        intent.putExtra("arg_device_name", deviceName);
        intent.putExtra("arg_password", password);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_device;
    }

    @Override
    protected int getContentViewId() {
        // The container view that the verification fragment is added to.
        return R.id.device_detail_container;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // Without extras both fields stay null and are passed to the fragment as null.
        if (bundle != null) {
            deviceName = bundle.getString("arg_device_name");
            password = bundle.getString("arg_password");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            BaseFragment fragment = VerifyPasswordFragment.newInstance(deviceName, password);
            // Tagged with the fragment's simple class name, so it can be looked up later by that
            // tag.
            getSupportFragmentManager().beginTransaction()
                    .add(getContentViewId(), fragment, fragment.getClass().getSimpleName())
                    .commit();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
