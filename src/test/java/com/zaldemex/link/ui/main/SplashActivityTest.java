package com.zaldemex.link.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zaldemex.host.Phone;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.link.ui.account.activity.LoginActivity2;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void routesToGuideThenLoginThenMainScreen() {
        // Each 1500 ms wait lets the splash screen move on before the current activity is read.
        Phone phone = Phone.boot().grant("all").waitMs(1500);
        assertEquals(GuideActivity.class, phone.activity().getClass());

        PreferenceHelper.getInstance("sp_app").putBoolean("show_guide_page", true);
        phone.start(SplashActivity.class);
        phone.waitMs(1500);
        assertEquals(LoginActivity2.class, phone.activity().getClass());

        // A user with only an id and a key is enough for the splash screen to count as logged in.
        UserInfo user = new UserInfo();
        user.userId = "1001";
        user.key = "k";
        UserCache.instance().saveUserInfo(user);
        phone.start(SplashActivity.class);
        phone.waitMs(1500);
        assertEquals(MainActivity.class, phone.activity().getClass());
    }

    @Test
    public void refusedPermissionsAskToOpenSettingsAndCancelLeaves() {
        // Granting only this permission leaves the others refused, which brings up the prompt with
        // Cancel and Settings.
        Phone phone = Phone.boot().grant("android.permission.READ_PHONE_STATE");
        phone.tap("Cancel");
        phone.waitMs(1500);
        assertNull(phone.activity());
    }

    @Test
    public void permissionsGrantedInSettingsAreRecheckedOnReturn() {
        Phone phone = Phone.boot().grant("android.permission.READ_PHONE_STATE");
        phone.tap("Settings");
        // The Settings button leaves the app with the app-details settings intent, which shows up
        // as the first intent sent outside.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, phone.outside().get(0).getAction());
        // Granting everything and coming back makes the screen check again, and it carries on to
        // the guide.
        phone.grant("all").back().waitMs(1500);
        assertEquals(GuideActivity.class, phone.activity().getClass());
    }
}
