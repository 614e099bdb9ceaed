/*
 * Shows a channel screen whose title bar is adapted to the screen, tinted material green and given
 * a back button that pops the fragment back stack; the title text view is bound but not set here.
 */
package com.zaldemex.link.ui.device.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;

public class DeviceChannelFragment extends BaseFragment {
	@BindView(R.id.ib_left) QMUIAlphaImageButton mIbLeft;
	@BindView(R.id.tv_title) TextView            mTvTitle;
	@BindView(R.id.title_bar) FrameLayout        mTitleBar;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_device_channel;
	}

	@Override
	protected void initWidget(View root) {
		super.initWidget(root);
        DensityUtil.adaptTitleBar(mTitleBar);
        // Tapping the left image button returns to the previous entry on the fragment back stack.
        mIbLeft.setOnClickListener(v -> {
            popBackStack();
        });
        mTitleBar.setBackgroundColor(DensityUtil.getColor(R.color.material_green));
	}
}
