/*
 * Checks binding a phone number after a chat-app login. bindScreenWithCodeFor logs a new chat-app
 * account in through ChatApp.authorize and waits for LoginBindPhoneFragment. It then requests an
 * SMS code for the number and submits that code. The tests check the outcome in the app's cache
 * and on ApiServer: either the number is bound on both sides, or the binding is refused because
 * the number already belongs to another account.
 */
package com.zaldemex.link.ui.account.fragment;

import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.await;
import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.awaitScreen;
import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.awaitToast;
import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.bootToLogin;
import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldemex.host.ApiServer;
import com.zaldemex.host.ChatApp;
import com.zaldemex.host.Phone;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.link.R;
import com.zaldemex.link.http.UserApi;
import com.zaldemex.link.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginBindPhoneFragmentTest {

    /** A new chat-app account logs in and is offered the binding; the number asks for a code. */
    private static Phone bindScreenWithCodeFor(String account, String number) {
        Phone phone = bootToLogin().tap("btn_wechat");
        // Answers, on the chat app's side, the login that the tap started; settle then lets the
        // app handle that answer before waiting for the bind page.
        ChatApp.authorize(RuntimeEnvironment.getApplication(), account);
        await(phone.settle(), () -> phone.screen().contains("LoginBindPhoneFragment"));
        phone.type("et_account", number).tap("tv_obtain_verify_code");
        // The code is read from the fake server, so the helper waits until the server has sent one
        // rather than typing an empty code.
        await(phone, () -> ApiServer.lastSmsCode(number) != null);
        return phone.type("et_verify_code", ApiServer.lastSmsCode(number)).tap("btn_bind_phone");
    }

    @Test
    public void boundPhoneIsStoredOnBothSidesAndTheMainScreenShows() {
        Phone phone = awaitScreen(bindScreenWithCodeFor("wx-bind-1", "13900000001"), MainActivity.class);

        assertEquals(MainActivity.class, phone.activity().getClass());
        assertEquals(text(R.string.bind_success), phone.toast());
        UserInfo user = UserCache.instance().getUserInfo();
        assertEquals("13900000001", user.phone);
        // The cache holds the number and a bound flag of 1, matching the server, which now finds
        // the chat-app user by that number.
        assertEquals(1, user.phone_isBound);
        // The same userId shows the number was attached to the chat-app account and no new account
        // was created for it.
        assertEquals(user.userId, ApiServer.userByPhone("13900000001").userId);
    }

    @Test
    public void phoneOfAnotherAccountIsRefusedAsRegistered() {
        // Registers the number as its own phone account first, so the later binding finds it
        // taken.
        UserApi.sendLoginSms("13900000002").blockingFirst();
        UserApi.loginPhone("13900000002", ApiServer.lastSmsCode("13900000002")).blockingFirst();
        Phone phone = awaitToast(bindScreenWithCodeFor("wx-bind-2", "13900000002"), R.string.current_phone_had_registered);

        assertEquals(text(R.string.current_phone_had_registered), phone.toast());
        assertTrue(phone.screen(), phone.screen().contains("LoginBindPhoneFragment"));
        // The refused binding leaves the cached chat-app user without a phone number.
        assertNull(UserCache.instance().getUserInfo().phone);
    }
}
