/*
 * Tests the Me tab's logout and help page, and holds two helpers that other test classes import.
 * phoneAccount signs up or logs in a phone number against ApiServer through the app's own UserApi.
 * bootToMe caches that user, skips the guide, boots and taps through to the Me tab, so it must get
 * a user that already has a valid key.
 */
package com.zaldemex.link.ui.main.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zaldemex.host.ApiServer;
import com.zaldemex.host.Phone;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.link.http.UserApi;
import com.zaldemex.link.ui.account.activity.LoginActivity2;
import com.zaldemex.link.ui.main.MainActivity;
import com.zaldemex.link.ui.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /** An account that signed up with this phone number, logged in through the server. */
    public static UserInfo phoneAccount(String number) {
        // ApiServer refuses a second code for a number within 60 s while the last one is unused,
        // so each test passes its own number. The login then uses the code up. For a new number it
        // creates the user with id 10001 plus the number of users so far, and marks it as signed
        // up with a phone.
        UserApi.sendLoginSms(number).blockingFirst();
        return UserApi.loginPhone(number, ApiServer.lastSmsCode(number)).blockingFirst();
    }

    /** From the launcher to the Me screen, with the user logged in. */
    public static Phone bootToMe(UserInfo user) {
        // Both the cached user and the guide flag must be set before the boot, or the splash
        // screen routes to login or the guide instead of the main screen.
        UserCache.instance().saveUserInfo(user);
        PreferenceHelper.getInstance("sp_app").putBoolean("show_guide_page", true);
        return Phone.boot().grant("all").waitMs(1500).tap("ib_left");
    }

    @Test
    public void logoutReturnsToLoginWithTheCacheCleared() {
        Phone phone = bootToMe(phoneAccount("13600000001"));
        assertEquals(MainActivity.class, phone.activity().getClass());

        phone.tap("btn_logout").tap("OK");

        assertEquals(LoginActivity2.class, phone.activity().getClass());
        assertNull(UserCache.instance().getUserInfo());
        // The stored "user_info" entry in "sp_user" must be gone too, not only the in-memory
        // cache.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("sp_user", Context.MODE_PRIVATE).contains("user_info"));
    }

    @Test
    public void helpOpensTheWebScreenOnTheHelpPageOfTheUsersLanguage() {
        Phone phone = bootToMe(phoneAccount("13600000002")).tap("item_helper");
        assertEquals(WebActivity.class, phone.activity().getClass());
        // The default locale here is expected to be US English, which picks the "_en" page.
        assertEquals("https://m-app.example/resources/helper2_en.html", shownUrl(phone));

        // Under the China locale the page without the language suffix is chosen. The finally block
        // restores US so later tests in the same JVM keep the English expectation.
        Locale.setDefault(Locale.CHINA);
        try {
            // Going back and tapping again opens a new web screen, so the URL is chosen afresh
            // under the new locale.
            assertEquals("https://m-app.example/resources/helper2.html", shownUrl(phone.back().tap("item_helper")));
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    private static String shownUrl(Phone phone) {
        // Assumes the WebView is the first child of the content view; any other first view fails
        // with a ClassCastException.
        return ((WebView) ((ViewGroup) phone.activity().findViewById(android.R.id.content)).getChildAt(0)).getUrl();
    }
}
