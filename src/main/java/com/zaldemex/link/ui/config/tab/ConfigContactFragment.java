/*
 * Fragment that only inflates the config contact layout and has no behaviour of its own.
 */
package com.zaldemex.link.ui.config.tab;

import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;

public class ConfigContactFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_config_contact;
    }

}
