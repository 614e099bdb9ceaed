/*
 * Drives the account login page on a booted phone against the fake ImServer. login types the
 * account and password, then polls until the page leaves, a toast shows or five seconds pass. The
 * tests then check the screen reached, the cached user and the identity saved by LoginSp. They
 * also check that this saved identity logs in again without any typing.
 */
package com.zaldemex.link.ui.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zaldemex.host.ImServer;
import com.zaldemex.host.Phone;
import com.zaldemex.im.DB.sp.LoginSp;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.link.ui.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Logs in on the account page and lets the login go through its servers. */
    static Phone login(String account, String pwd) {
        Phone phone = Phone.boot();
        phone.start(LoginActivity.class);
        phone.type("et_account", account).type("et_password", pwd).tap("btn_login");
        // Stops early on either outcome, leaving the page or showing a toast, so the success and
        // failure tests share this helper; 50 waits of 100 ms cap it at five seconds.
        for (int i = 0; i < 50 && phone.activity() instanceof LoginActivity && phone.toast() == null; i++) {
            phone.waitMs(100);
        }
        return phone;
    }

    @Test
    public void accountLoginReachesMainScreenAndTheSavedIdentityLogsInNextTime() {
        // The count is taken before the login because ImServer's record is shared, so later checks
        // compare against this baseline.
        int logins = ImServer.logins().size();
        Phone phone = login(ImServer.DEMO_ACCOUNT, ImServer.DEMO_PWD);
        assertEquals(MainActivity.class, phone.activity().getClass());
        assertEquals(ImServer.DEMO_ACCOUNT, UserCache.instance().getUserInfo().userId);
        assertEquals(ImServer.DEMO_ACCOUNT, new LoginSp(RuntimeEnvironment.getApplication()).getLoginIdentity().getAccount());

        phone.start(LoginActivity.class);
        // Reopening the login page must log in by itself from the saved identity; the server
        // seeing a second login beyond the baseline marks that this happened.
        for (int i = 0; i < 50 && ImServer.logins().size() < logins + 2; i++) {
            phone.waitMs(100);
        }
        assertEquals(MainActivity.class, phone.activity().getClass());
        assertEquals(logins + 2, ImServer.logins().size());
    }

    @Test
    public void wrongPasswordShowsTheLoginErrorTip() {
        Phone phone = login(ImServer.DEMO_ACCOUNT, "wrong");
        assertEquals("Login failed", phone.toast());
        assertEquals(LoginActivity.class, phone.activity().getClass());
        // A failed login saves no identity, so the next start will not try again with it.
        assertNull(new LoginSp(RuntimeEnvironment.getApplication()).getLoginIdentity());
    }

    @Test
    public void loginServerDownShowsTheNetworkErrorTip() {
        // With the login server stopped, the app must show the network error rather than the
        // wrong-password one.
        ImServer.stopLoginServer();
        Phone phone = login(ImServer.DEMO_ACCOUNT, ImServer.DEMO_PWD);
        assertEquals("Network error", phone.toast());
        assertEquals(LoginActivity.class, phone.activity().getClass());
    }
}
