/*
 * Shows an onboarding pager. initView inflates one page for each entry in guideImages, pairs it
 * with the title and description at the same index, and gives that fixed page array to the inner
 * PagerAdapter. A page-change listener moves the dot indicator and shows the start button only on
 * the last page. Tapping the button writes the "show_guide_page" key into the "sp_app"
 * preferences, which SplashActivity tests to skip this screen next time. It then opens
 * MainActivity or LoginActivity2 based on the stored "is_login" flag and finishes.
 */
package com.zaldemex.link.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.library.widget.view.PointIndicator;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseActivity;
import com.zaldemex.link.ui.account.activity.LoginActivity2;

/**
 * desc   : APP引导页
 */

public class GuideActivity extends BaseActivity {

    /**
     * The page count is this array's length. guide_title and guide_description need at least this
     * many entries, or initView indexes past their end.
     */
    public static final int[] guideImages = {

            R.drawable.link_guide_second,
            R.drawable.link_guide_upgrade,
    };

    /**
     * Both string arrays are read when the instance is constructed, before any lifecycle hook
     * runs.
     */
    public final String[] guideTitles = DensityUtil.getStringArray(R.array.guide_title);
    public final String[] guideDescriptions = DensityUtil.getStringArray(R.array.guide_description);

    @BindView(R.id.guide_viewpager)
    ViewPager guideViewpager;
    @BindView(R.id.use_immediately_btn)
    TextView useImmediatelyBtn;
    @BindView(R.id.indicator)
    PointIndicator indicator;

    /**
     * The pages are built once in initView and reused. The adapter never inflates anything; it
     * only attaches and detaches these views.
     */
    private View[] pageViews;
    private PreferenceHelper preferences;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        pageViews = new View[guideImages.length];
        for (int i = 0; i < guideImages.length; i++) {
            // The view is inflated with no parent and attachToRoot false, so it stands alone until
            // instantiateItem adds it to the ViewPager.
            View convertView = LayoutInflater.from(this).inflate(R.layout.guide_viewpager_item, null, false);
            ImageView topImg = (ImageView) convertView.findViewById(R.id.top_image);
            TextView midTextView = (TextView) convertView.findViewById(R.id.mid_title);
            TextView bottomTextView = (TextView) convertView.findViewById(R.id.bottom_description);
            topImg.setImageResource(guideImages[i]);
            midTextView.setText(guideTitles[i]);
            bottomTextView.setText(guideDescriptions[i]);
            pageViews[i] = convertView;
        }
        guideViewpager.setAdapter(new GuidePagerAdapter());
        // onPageSelected is not delivered for the starting page, so the indicator is set to 0 by
        // hand here. The button's starting visibility comes from the layout.
        indicator.setSelectPosition(0);
        guideViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.setSelectPosition(position);
                //指定哪一页显示立即体验按钮
                if (position == guideImages.length - 1) {
                    // With two images, the last index is 1. The button shows on page 1 and turns
                    // INVISIBLE on page 0, so it keeps its layout space and the page does not
                    // shift.
                    useImmediatelyBtn.setVisibility(View.VISIBLE);
                } else {
                    useImmediatelyBtn.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        // onClick reads this instance, so the preference file must be opened here before the
        // button can be used.
        preferences = PreferenceHelper.getInstance("sp_app");

    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.use_immediately_btn)
    public void onClick(View view) {
        // SplashActivity only checks whether this key exists, so the stored true value is not read
        // there.
        preferences.putBoolean("show_guide_page", true);
        // When "is_login" is absent the default is false, which sends the user to LoginActivity2.
        if (preferences.getBoolean("is_login", false)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity2.class));
        }
        finish();
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns each page view as its own key, so an identity comparison
            // matches a page to its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view instance is added every time. destroyItem removes it from the
            // container first, so it has no parent when it is added again.
            container.addView(pageViews[position]);
            return pageViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
