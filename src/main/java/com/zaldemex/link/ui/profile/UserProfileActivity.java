/*
 * Hosts the user profile screen the same way: start launches it with no extras, and first creation
 * adds a UserProfileFragment into user_profile_container, tagged with its simple class name.
 */
package com.zaldemex.link.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseActivity;

public class UserProfileActivity extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, UserProfileActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_user_profile;
    }

    @Override
    protected int getContentViewId() {
        return R.id.user_profile_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Skipped on restore, since the fragment manager brings back the earlier fragment itself.
        if (savedInstanceState == null) {
            UserProfileFragment userProfileFragment = UserProfileFragment.newInstance();
            // Uses commit, so running this after state has been saved throws instead of losing the
            // transaction.
            getSupportFragmentManager().beginTransaction()
                    .add(getContentViewId(), userProfileFragment, userProfileFragment.getClass().getSimpleName())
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
