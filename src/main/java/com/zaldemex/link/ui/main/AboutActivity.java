/*
 * Shows the about screen: a back button that finishes the activity, a fixed title, the installed
 * version name, and a user-agreement row that opens a web page in one of two languages.
 * ButterKnife assigns the three view fields and routes the row's clicks to onClick.
 */
package com.zaldemex.link.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.library.util.Preconditions;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseActivity;
import com.zaldemex.link.ui.web.WebActivity;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_version_name)
    TextView mTvVersionName;

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mIbLeft.setOnClickListener(v -> finish());

        mTvTitle.setText(R.string.about);
    }

    @Override
    protected void initData() {
        try {
            // The version comes from this app's own PackageInfo, and flags 0 asks for no extra
            // data. If the lookup throws NameNotFoundException, the version text keeps whatever
            // the layout gave it and only a stack trace is printed.
            String version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            // app_version_s is used as a format string that takes exactly one argument, the
            // version name.
            mTvVersionName.setText(String.format(getString(R.string.app_version_s), version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.item_user_agree})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_user_agree:
                // The Chinese page is chosen only when Preconditions.isChinese() returns true.
                // Every other locale gets the English page.
                if(Preconditions.isChinese()) {
                    WebActivity.launch(this, "https://app.example/resources/a_p.html");
                } else {
                    WebActivity.launch(this, "https://app.example/resources/a_p_en.html");
                }
                break;
        }
    }
}
