/*
 * Drives the phone-binding screens of the user profile against the in-test server. Each test logs
 * in, boots to the Me tab through bootToMe and opens the profile's phone item. It then checks both
 * the server's user record and what the screen shows. A bind has to run in order, because the
 * verify code can only be read from ApiServer after the request for it has reached the server.
 */
package com.zaldemex.link.ui.account.fragment;

import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.await;
import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.awaitToast;
import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.text;
import static com.zaldemex.link.ui.main.tabs.MyFragmentTest.bootToMe;
import static com.zaldemex.link.ui.main.tabs.MyFragmentTest.phoneAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldemex.host.ApiServer;
import com.zaldemex.host.Phone;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.link.R;
import com.zaldemex.link.http.UserApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Binding and unbinding a phone from the profile (ManualBindPhoneFragment, UnbindPhoneFragment). */
@RunWith(RobolectricTestRunner.class)
public class UnbindPhoneFragmentTest {

    @Test
    public void phoneIsBoundFromTheProfileThenUnbound() {
        Phone phone = bootToMe(UserApi.loginWechat("wx-phone-1").blockingFirst()).tap("item_user_info").tap("item_phone");
        String userId = UserCache.instance().getUserInfo().userId;
        phone.type("et_account", "13700000001").tap("tv_obtain_verify_code");
        // The code is polled for, not read at once, because the send-code request is asynchronous;
        // reading it early would type null into the code field.
        await(phone, () -> ApiServer.lastSmsCode("13700000001") != null);
        awaitToast(phone.type("et_verify_code", ApiServer.lastSmsCode("13700000001")).tap("btn_bind_phone"), R.string.bind_success);
        assertEquals("13700000001", ApiServer.user(userId).phone);
        assertNotNull(phone.find("13700000001"));

        // btn_unbind is tapped twice: first on the phone screen to open the unbind form, then to
        // submit the number typed there.
        phone.tap("item_phone").tap("btn_unbind").type("et_phone", "13700000001").tap("btn_unbind");
        awaitToast(phone, R.string.unbind_success);
        assertNull(ApiServer.user(userId).phone);
        assertNotNull(phone.find(text(R.string.not_band_phone_num)));
    }

    @Test
    public void anotherNumberIsNotUnbound() {
        // The first login only gets the user id, so the server record can be given a phone before
        // the second login, which then boots with that number bound.
        String userId = UserApi.loginWechat("wx-phone-2").blockingFirst().userId;
        ApiServer.user(userId).phone = "13700000002";
        Phone phone = bootToMe(UserApi.loginWechat("wx-phone-2").blockingFirst()).tap("item_user_info").tap("item_phone");

        awaitToast(phone.tap("btn_unbind").type("et_phone", "13700000003").tap("btn_unbind"), R.string.original_phone_num_error_pls_re_input);
        assertEquals("13700000002", ApiServer.user(userId).phone);
        assertTrue(phone.screen(), phone.screen().contains("UnbindPhoneFragment"));
    }

    @Test
    public void numberAnAccountSignedUpWithCannotBeChanged() {
        // An account created by phone sign-up is stopped at the profile: the toast appears and the
        // screen never leaves UserProfileFragment.
        Phone phone = bootToMe(phoneAccount("13700000004")).tap("item_user_info").tap("item_phone");

        assertEquals(text(R.string.current_number_can_not_un_band), phone.toast());
        assertTrue(phone.screen(), phone.screen().contains("UserProfileFragment"));
    }
}
