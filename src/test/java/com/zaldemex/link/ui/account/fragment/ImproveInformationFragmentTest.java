/*
 * Checks the profile page that a first phone login shows. A new number logs in with its SMS code
 * and the ImproveInformationFragment appears. An empty nickname is refused with a toast. A
 * filled-in profile is saved both on ApiServer and in UserCache before MainActivity opens.
 */
package com.zaldemex.link.ui.account.fragment;

import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.await;
import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.awaitScreen;
import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.bootToLogin;
import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.text;
import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.typePhoneAndCode;
import static org.junit.Assert.assertEquals;

import com.zaldemex.host.ApiServer;
import com.zaldemex.host.Phone;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.link.R;
import com.zaldemex.link.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImproveInformationFragmentTest {

    @Test
    public void firstPhoneLoginAsksForTheProfileAndSavesIt() {
        // The number was never registered, which sends the login to the profile page instead of
        // straight to the main screen.
        Phone phone = typePhoneAndCode(bootToLogin(), "13700000001").tap("btn_login");
        await(phone, () -> phone.screen().contains("ImproveInformationFragment"));
        phone.tap("btn_finish");
        // Tapped while the nickname is still empty, so only the toast appears and the page stays.
        assertEquals(text(R.string.config_name_empty), phone.toast());

        phone.type("et_nickname", " Ann ").tap("rb_female").tap("btn_finish");
        awaitScreen(phone, MainActivity.class);

        assertEquals(MainActivity.class, phone.activity().getClass());
        // The nickname typed with spaces around it is stored trimmed, on the server and in the
        // cache alike.
        assertEquals("Ann", ApiServer.userByPhone("13700000001").nickname);
        assertEquals("female", ApiServer.userByPhone("13700000001").gender);
        assertEquals("Ann", UserCache.instance().getUserInfo().nickname);
        assertEquals("female", UserCache.instance().getUserInfo().gender);
    }
}
