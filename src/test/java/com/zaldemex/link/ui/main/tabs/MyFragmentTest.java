package com.zaldemex.link.ui.main.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zaldemex.host.ApiServer;
import com.zaldemex.host.Phone;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.link.http.UserApi;
import com.zaldemex.link.ui.account.activity.LoginActivity2;
import com.zaldemex.link.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Test
    public void logoutReturnsToLoginWithTheCacheCleared() {
        UserApi.sendLoginSms("13600000001").blockingFirst();
        UserCache.instance().saveUserInfo(UserApi.loginPhone("13600000001", ApiServer.lastSmsCode("13600000001")).blockingFirst());
        PreferenceHelper.getInstance("sp_app").putBoolean("show_guide_page", true);
        Phone phone = Phone.boot().grant("all").waitMs(1500);
        assertEquals(MainActivity.class, phone.activity().getClass());

        phone.tap("ib_left").tap("btn_logout").tap("OK");

        assertEquals(LoginActivity2.class, phone.activity().getClass());
        assertNull(UserCache.instance().getUserInfo());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("sp_user", Context.MODE_PRIVATE).contains("user_info"));
    }
}
