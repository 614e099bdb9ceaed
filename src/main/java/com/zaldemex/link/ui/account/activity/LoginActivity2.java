/*
 * Hosts a LoginFragment in main_container; the static start method launches it from any context.
 */
package com.zaldemex.link.ui.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseActivity;
import com.zaldemex.link.ui.account.fragment.LoginFragment;

public class LoginActivity2 extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity2.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_login2;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the existing one under its class-name tag, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            LoginFragment fragment = LoginFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, fragment, fragment.getClass().getSimpleName())
                    .commit();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.id.main_container;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
