package com.zaldemex.link.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zaldemex.host.Phone;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.library.util.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
}
