/*
 * Phone-binding screen opened from another fragment. It reuses BaseBindPhoneFragment's form, hides
 * the right-hand text and shows a back button. On success it reports to the target fragment with
 * request code 2 and then pops itself; skipping only pops.
 */
package com.zaldemex.link.ui.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.link.R;

public class ManualBindPhoneFragment extends BaseBindPhoneFragment {

    /**
     * @return a new instance of ManualBindPhoneFragment
     * Use the {@link ManualBindPhoneFragment#newInstance} factory method to
     * create an instance of this fragment.
     */
    public static ManualBindPhoneFragment newInstance() {
        ManualBindPhoneFragment fragment = new ManualBindPhoneFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);

        // The base class is expected to have bound mTvRight and mIbLeft by super.initWidget, which
        // is why that call comes first.
        mTvRight.setVisibility(View.GONE);
        mIbLeft.setVisibility(View.VISIBLE);
        mIbLeft.setOnClickListener(v -> popBackStack());
    }

    @Override
    protected int getContainerBackgroundRes() {
        return R.color.colorPrimary;
    }

    @Override
    protected void onPhoneBound() {
        DensityUtil.showToast(R.string.bind_success);
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // Needs a target fragment set by the caller. It receives request code 2, RESULT_OK and an
        // intent whose extras are an empty bundle. The result is delivered before popBackStack.
        getTargetFragment().onActivityResult(2, Activity.RESULT_OK, intent);
        popBackStack();
    }

    @Override
    protected void onSkip() {
        popBackStack();
    }
}
