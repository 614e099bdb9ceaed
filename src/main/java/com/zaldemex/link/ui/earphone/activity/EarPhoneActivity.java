/*
 * Hosts the earphone screens in one container, starting with the guide fragment.
 */
package com.zaldemex.link.ui.earphone.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseActivity;
import com.zaldemex.link.ui.earphone.fragment.EarphoneGuideFragment;

public class EarPhoneActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ear_phone);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_ear_phone;
    }

    @Override
    protected int getContentViewId() {
        return R.id.container_earphone;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // This runs only on a fresh start: after recreation the fragment manager restores the
        // earlier fragment, and replacing it here would discard that fragment and its state.
        if (savedInstanceState == null) {
            EarphoneGuideFragment fragment = EarphoneGuideFragment.newInstance();
            // The fragment is tagged with its simple class name, so it can be looked up by that
            // tag.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(getContentViewId(), fragment, fragment.getClass().getSimpleName())
                    .commit();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
