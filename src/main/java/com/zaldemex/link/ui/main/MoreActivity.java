/*
 * Shows a small menu with three rows that ButterKnife routes to one onClick. The back button
 * finishes the activity, check-update calls checkAppUpdate(true), and about opens AboutActivity.
 */
package com.zaldemex.link.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseActivity;

public class MoreActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_more;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.ib_left, R.id.item_check_update, R.id.item_about})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                finish();
                break;

            case R.id.item_check_update:
                // true marks this as a check the user asked for. MainActivity's check at startup
                // passes false.
                checkAppUpdate(true);
                break;

            case R.id.item_about:
                AboutActivity.start(this);
                break;
        }
    }
}
