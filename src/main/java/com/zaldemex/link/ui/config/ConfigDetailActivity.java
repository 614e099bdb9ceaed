/*
 * Hosts the detail screen for one device config. start() packs the config into the launching
 * intent under "device_config", and on first creation initView hands those extras unchanged to a
 * ConfigDetailFragment placed in the config_container view.
 */
package com.zaldemex.link.ui.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseActivity;
import com.zaldemex.link.entity.DeviceConfig;

public class ConfigDetailActivity extends BaseActivity {

    public static void start(Context context, DeviceConfig deviceConfig) {
        Intent intent = new Intent(context, ConfigDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable("device_config", deviceConfig);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_config_detail;
    }

    @Override
    protected int getContentViewId() {
        return R.id.config_container;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only on a fresh launch: after recreation the fragment manager restores the fragment it
        // already holds, so adding again would stack a second copy over it.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                ConfigDetailFragment fragment = ConfigDetailFragment.newInstance(bundle);
                getSupportFragmentManager().beginTransaction()
                        .add(getContentViewId(), fragment, fragment.getClass().getSimpleName())
                        .commit();
            }
        }
    }

    @Override
    protected void initData() {

    }
}
