/*
 * Checks the main screen after a logged-in boot: the device and config tabs, the flags on the add
 * menu's window, and that quick config still finds a saved config after the activity is recreated.
 * bootLoggedIn is shared with AboutActivityTest.
 */
package com.zaldemex.link.ui.main;

import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zaldemex.host.Phone;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.link.R;
import com.zaldemex.link.ui.config.ConfigHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Stores the guide flag and caches a user without any server call, then boots with all
     * permissions and waits for the main screen.
     */
    static Phone bootLoggedIn() {
        PreferenceHelper.getInstance("sp_app").putBoolean("show_guide_page", true);
        UserInfo user = new UserInfo();
        user.userId = "1001";
        user.key = "k";
        user.nickname = "Tester";
        UserCache.instance().saveUserInfo(user);
        return Phone.boot().grant("all").waitMs(1500);
    }

    @Test
    public void showsTheDeviceAndConfigTabs() {
        Phone phone = bootLoggedIn();
        assertEquals(MainActivity.class, phone.activity().getClass());
        assertTrue(phone.screen(), phone.screen().contains("DeviceListFragment"));
        phone.tap("Configurations");
        assertTrue(phone.screen(), phone.screen().contains("DeviceConfigFragment"));
    }

    @Test
    public void theAddMenuDimsBehindAndStillWatchesOutsideTouches() {
        Phone phone = bootLoggedIn().tap("device_aib_more");
        // Takes the layout params of the popup's root window through the quick-config menu item,
        // which lives in that window.
        int flags = ((WindowManager.LayoutParams) phone.find(text(R.string.menu_item_quick_config)).getRootView().getLayoutParams()).flags;
        // Each flag is checked with a bit mask, so other flags set on the window do not matter.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0);
    }

    @Test
    public void afterTheScreenIsRecreatedQuickConfigStillSeesTheSavedConfig() {
        Phone phone = bootLoggedIn();
        // The config is created while the first activity is already showing, so only the recreated
        // screen can find it.
        ConfigHelper.createDefaultConfig("Field day");
        phone.activity().recreate();
        // settle lets the recreated activity finish starting before the menu is tapped.
        phone.settle().tap("device_aib_more").tap(text(R.string.menu_item_quick_config));
        assertTrue(phone.screen(), phone.screen().contains("SelectConfigFragment"));
    }
}
