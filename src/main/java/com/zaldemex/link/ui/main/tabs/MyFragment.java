/*
 * Profile page that shows the cached user's ID, nickname and avatar, and routes each menu row to
 * its screen or web page. The ID is set once in initData. The nickname and avatar are reloaded in
 * onStart, so changes made on the profile screen show on return. The help and product rows choose
 * between two pages by Preconditions.isChinese(). Logout asks for confirmation, then clears the
 * user cache and posts LoginEvent.LOGIN_OUT on the default EventBus for any subscriber to act on.
 */
package com.zaldemex.link.ui.main.tabs;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.im.imservice.event.LoginEvent;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.Preconditions;
import com.zaldemex.library.widget.dialog.builder.MessageDialogBuilder;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.ui.main.MoreActivity;
import com.zaldemex.link.ui.profile.FeedBackActivity;
import com.zaldemex.link.ui.profile.UserProfileActivity;
import com.zaldemex.link.ui.web.WebActivity;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

public class MyFragment extends BaseFragment {
    /**
     * Holds the simple class name.
     */
    private static final String TAG = MyFragment.class.getSimpleName();
    @BindView(R.id.tv_left) TextView mTvLeft;
    @BindView(R.id.ib_left) QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.tv_title) TextView mTvTitle;
    @BindView(R.id.tv_right) TextView mTvRight;
    @BindView(R.id.ib_right) QMUIAlphaImageButton mIbRight;
    @BindView(R.id.title_bar) FrameLayout mTitleBar;
    @BindView(R.id.civ_user_avatar) CircleImageView mCivUserAvatar;
    @BindView(R.id.tv_user_name) TextView mTvUserName;
    @BindView(R.id.tv_user_id) TextView mTvUserId;

    public static MyFragment newInstance() {
        Bundle args = new Bundle();
        MyFragment fragment = new MyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initWidget(View root) {
        DensityUtil.adaptTitleBar(mTitleBar);

        // The shared title bar layout has a left button, which this page shows and uses as back.
        mIbLeft.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.main_title_my);

        // Back is delegated to the hosting activity, which closes this page the same way as the
        // system back key.
        mIbLeft.setOnClickListener(view -> getBaseActivity().onBackPressed());
    }

    @Override
    protected void initData() {
        UserInfo user = UserCache.instance().getUserInfo();
        // Formats as "ID:" followed by the id, for example user id 1024 gives "ID:1024".
        mTvUserId.setText(String.format("ID:%s", user.userId));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, not just once, so returning from another screen refreshes both name
        // and avatar.
        updateUserName();
        loadAvatar(UserCache.instance().getUserInfo().avatar, mCivUserAvatar);
    }

    /**
     * When the cache holds no user, the previous text is left in place.
     */
    private void updateUserName() {
        UserInfo user = UserCache.instance().getUserInfo();
        if (user != null) {
            mTvUserName.setText(user.nickname);
        }
    }

    /**
     * Glide.with(this) ties the load to this fragment's lifecycle. The default head image is shown
     * while the load is running.
     */
    public void loadAvatar(String url, ImageView avatarView) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.my_head_default);
        Glide.with(this)
                .load(url)
                .apply(options)
                .into(avatarView);
    }

    /**
     * Seven rows and the logout button all arrive here through MyFragment_ViewBinding.
     */
    @OnClick({R.id.item_user_info, R.id.item_guide, R.id.item_helper, R.id.item_feedback, R.id.item_product, R.id.item_more, R.id.btn_logout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_logout:
                confirmLogout();
                break;
            case R.id.item_user_info:
                UserProfileActivity.start(getContext());
                break;
            case R.id.item_guide:
                WebActivity.launch(getContext(), "https://m-app.example/resources/user_guide.html");
                break;
            case R.id.item_helper:
                // Chinese locales get one help page and every other locale gets the English one.
                // The product row below uses the same rule.
                if (Preconditions.isChinese()) {
                    WebActivity.launch(getContext(), "https://m-app.example/resources/helper2.html");
                } else {
                    WebActivity.launch(getContext(), "https://m-app.example/resources/helper2_en.html");
                }
                break;
            case R.id.item_feedback:
                FeedBackActivity.start(getContext());
                break;
            case R.id.item_product:
                if(Preconditions.isChinese()) {
                    WebActivity.launch(getContext(), "https://m-app.example/resources/product_link.html");
                } else {
                    WebActivity.launch(getContext(), "https://m-app.example/resources/product_link_en.html");
                }
                break;
            case R.id.item_more:
                MoreActivity.start(getContext());
                break;
        }
    }

    private void confirmLogout() {
        new MessageDialogBuilder(getContext())
                .setTitle(getString(R.string.exit_login))
                .setMessage(getString(R.string.is_sure_login_out))
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_ok, (dialog, which) -> {
                    // The cache is cleared before the event is posted, so subscribers reacting to
                    // LOGIN_OUT see no logged-in user.
                    UserCache.instance().clear();
                    // fire event
                    EventBus.getDefault().post(LoginEvent.LOGIN_OUT);
                }).show();
    }

    @Override
    public BaseFragment.TransitionConfig onFetchTransitionConfig() {
        // Uses the scale transition when this page is opened with startFragment.
        return SCALE_TRANSITION_CONFIG;
    }
}
