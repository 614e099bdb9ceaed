/*
 * Hosts the main screen. On first creation it adds a DeviceFragment to main_container, registers
 * with EventBus for LoginEvent, and calls checkAppUpdate(false). Back presses pop the fragment
 * back stack. At the root, a second press within two seconds is needed before the task moves to
 * the background. A LOGIN_OUT event sends a disconnect command to BleCentralService and switches
 * to LoginActivity2. The EventBus registration made in initView is undone in onDestroy.
 */
package com.zaldemex.link.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zaldemex.im.imservice.event.LoginEvent;
import com.zaldemex.library.base.BaseApp;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.Logger;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseActivity;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.node.BleCentralService;
import com.zaldemex.link.ui.account.activity.LoginActivity2;
import com.zaldemex.link.ui.drop.DropManager;
import com.zaldemex.link.ui.main.tabs.DeviceFragment;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity {

    /**
     * Loaded once when the class loads. getPageTitle indexes it by page position, so it needs an
     * entry for every fragment.
     */
    private static final String[] tabTitles = DensityUtil.getStringArray(R.array.main_tab_title);
    /**
     * The unchecked and checked icon arrays are paired by index, one pair per tab, in the same
     * order.
     */
    private static final int[] tabIconsUnchecked = {
            R.drawable.icon_tab_device_unchecked,
            R.drawable.icon_tab_chat_unchecked,
            R.drawable.icon_tab_mine_unchecked,
    };

    private static final int[] tabIconsChecked = {
            R.drawable.icon_tab_device_checked,
            R.drawable.icon_tab_chat_checked,
            R.drawable.icon_tab_mine_checked,
    };

    /**
     * updateUnreadBadge expects tab 1 of this layout to have a custom view containing
     * iv_unread_notify.
     */
    TabLayout tabLayout;

    public class HomePagerAdapter extends FragmentPagerAdapter {

        /**
         * getItem, getCount and getPageTitle all index by the same position, so fragment i is
         * shown under tabTitles[i].
         */
        private BaseFragment[] fragments;

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        public BaseFragment getFragment(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        /**
         * This is an inner class, so it takes the enclosing activity's support fragment manager
         * and can only be created from a MainActivity instance.
         */
        protected HomePagerAdapter() {
            super(getSupportFragmentManager());
        }
    }

    private long lastBackPressTime = 0;
    private Point touchPoint = new Point();
    private IntentChangeListener intentChangeListener;

    /**
     * The address is stored in the extras under "key_mac". SplashActivity passes null here.
     */
    public static void start(Context context, String macAddr) {
        Intent intent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_mac", macAddr);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void setIntentChangeListener(IntentChangeListener listener) {
        intentChangeListener = listener;
    }

    public interface IntentChangeListener {
        void onIntentChanged(Bundle bundle);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // The listener gets the bundle only after the base class has handled it. With no listener
        // set, nothing else happens.
        if (null != intentChangeListener) {
            intentChangeListener.onIntentChanged(bundle);
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected int getContentViewId() {
        return R.id.main_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // When state is being restored, the fragment manager brings back the existing fragment.
        // Adding another here would stack a second DeviceFragment in the container.
        if (savedInstanceState == null) {
            DeviceFragment deviceFragment = DeviceFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(getContentViewId(), deviceFragment, deviceFragment.getClass().getSimpleName())
                    .commit();
        }
        // Registration makes onEventMainThread receive LoginEvent. It must be matched by the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // The manual check in MoreActivity passes true. This automatic check at startup passes
        // false.
        checkAppUpdate(false);
    }

    public void updateUnreadBadge(int unreadCount) {
        TabLayout.Tab tabAt = tabLayout.getTabAt(1);
        View customView = tabAt.getCustomView();
        ImageView unreadView = (ImageView) customView.findViewById(R.id.iv_unread_notify);
        // Any count of zero or less hides the dot with GONE, so it takes no space.
        unreadView.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The DropManager singleton is cleared when the activity is destroyed, and the EventBus
        // subscription is removed right after.
        DropManager.getInstance().clear();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void popBackStack() {
        // With no back-stack entry only the root DeviceFragment is shown, so back goes to the
        // double-press exit check.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            handleBackPress();
        } else {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    private void handleBackPress() {
        // Example: a press at 10000 ms stores the time and shows the toast. A press at 11500 ms is
        // 1500 < 2000 ms later, so the task moves back. A press at 12500 ms would start a new
        // window instead. moveTaskToBack keeps the activity alive rather than finishing it.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            moveTaskToBack(true);
        } else {
            lastBackPressTime = System.currentTimeMillis();
            DensityUtil.showToast(R.string.press_again_exit);
        }
    }

    public void onEventMainThread(LoginEvent event) {
        // Only LOGIN_OUT is acted on. Every other LoginEvent value is ignored.
        switch (event) {
            case LOGIN_OUT:
                handleLogout();
                break;
            default:
                break;
        }
    }

    private void handleLogout() {
        Logger.debug(TAG, "mainactivity#login#" + "handleOnLogout");
        Logger.debug(TAG, "mainactivity#login#" + "kill self, and start login activity");
        restartToLogin();
    }

    private void restartToLogin() {
        stopBleService();
        // The order is: send the BLE command, start MainActivity, start LoginActivity2 with
        // "login_not_auto" set to true, then finish this instance.
        startActivity(MainActivity.class);
        Intent intent = new Intent(this, LoginActivity2.class);
        intent.putExtra("login_not_auto", true);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN updates the stored point, using raw screen coordinates. The event is
        // still passed to super, so nothing is consumed here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.x = (int) ev.getRawX();
            touchPoint.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void stopBleService() {
        // The command goes through the application context to BleCentralService, with
        // "extra_disconnection" set to true and "extra_remove" set to false.
        Intent intent = new Intent(BaseApp.getAppContext(), BleCentralService.class);
        intent.putExtra("extra_disconnection", true);
        intent.putExtra("extra_remove", false);
        BaseApp.getAppContext().startService(intent);
    }
}
