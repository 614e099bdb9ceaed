/*
 * Hosts the feedback screen: start launches this activity with an empty extras bundle, and on
 * first creation initView adds a FeedbackFragment into the container id returned by
 * getContentViewId, tagged with the fragment's simple class name.
 */
package com.zaldemex.link.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseActivity;

public class FeedBackActivity extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, FeedBackActivity.class);
        Bundle bundle = new Bundle();
        starter.putExtras(bundle);
        context.startActivity(starter);
    }


    @Override
    protected int getContentLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected int getContentViewId() {
        return R.id.feedback_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only runs on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding again would stack a second copy.
        if (savedInstanceState == null) {
            FeedbackFragment feedbackFragment = FeedbackFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(getContentViewId(), feedbackFragment, feedbackFragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

}
