/*
 * Covers the phone-code and third-party logins of LoginActivity2 and holds the helpers that the
 * other account tests import. bootToLogin resets the cache and flags and boots to the login
 * screen. typePhoneAndCode fills in the number and the code the fake ApiServer sent. await polls a
 * condition while letting the phone's time pass, and awaitScreen and awaitToast are await with a
 * fixed condition. The tests check where each path lands and what UserCache holds afterwards.
 */
package com.zaldemex.link.ui.account.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zaldemex.host.ApiServer;
import com.zaldemex.host.ChatApp;
import com.zaldemex.host.Phone;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.link.R;
import com.zaldemex.link.http.UserApi;
import com.zaldemex.link.ui.account.activity.LoginActivity2;
import com.zaldemex.link.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /** From the launcher to the login screen, nobody logged in, on the app's first login. */
    public static Phone bootToLogin() {
        // Clears the cached user so that nobody is logged in when the app starts.
        UserCache.instance().clear();
        PreferenceHelper.getInstance("sp_app").putBoolean("show_guide_page", true);
        // Both flags are set before boot because the app reads them when it starts.
        PreferenceHelper.getInstance("sp_app").putBoolean("is_first_login", true);
        return Phone.boot().grant("all").waitMs(1500);
    }

    /** Types the number, asks for a code and types the one the server sent by SMS. */
    public static Phone typePhoneAndCode(Phone phone, String number) {
        phone.type("et_account", number).tap("tv_obtain_verify_code");
        await(phone, () -> ApiServer.lastSmsCode(number) != null);
        // The checkbox is ticked here as well, so callers can go straight to btn_login.
        return phone.type("et_verify_code", ApiServer.lastSmsCode(number)).tap("checkbox");
    }

    /** Lets time pass until the server has answered and the app shows it (5 s at most). */
    public static Phone await(Phone phone, BooleanSupplier shown) {
        // Returns as soon as the condition holds, otherwise after 50 waits of 100 ms; it never
        // fails by itself, so a timeout shows up in the caller's assertions.
        for (int i = 0; i < 50 && !shown.getAsBoolean(); i++) {
            phone.waitMs(100);
        }
        return phone;
    }

    public static Phone awaitScreen(Phone phone, Class<?> activity) {
        // The activity can be null while screens change, so it is checked before its class.
        return await(phone, () -> phone.activity() != null && phone.activity().getClass() == activity);
    }

    public static Phone awaitToast(Phone phone, int text) {
        // Compares the current toast with the resource text for the given id.
        return await(phone, () -> text(text).equals(phone.toast()));
    }

    public static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void phoneLoginOfAnAccountReachesTheMainScreenAndCachesTheUser() {
        // Logging the number in once through the API registers it, so the app's login below finds
        // an existing account and goes straight to the main screen rather than to the profile
        // page.
        UserApi.sendLoginSms("13800000001").blockingFirst();
        UserApi.loginPhone("13800000001", ApiServer.lastSmsCode("13800000001")).blockingFirst();
        Phone phone = bootToLogin();
        awaitScreen(typePhoneAndCode(phone, "13800000001").tap("btn_login"), MainActivity.class);

        assertEquals(MainActivity.class, phone.activity().getClass());
        UserInfo user = UserCache.instance().getUserInfo();
        assertEquals("phone", user.loginType);
        assertEquals("13800000001", user.phone);
        // The cached key must be the one the server holds for this user, since calls signed with
        // any other key are refused.
        assertEquals(ApiServer.userByPhone("13800000001").key, user.key);
    }

    @Test
    public void wrongCodeIsRefusedAndNothingIsCached() {
        Phone phone = typePhoneAndCode(bootToLogin(), "13800000002");
        // Picks whichever of two codes differs from the one the server sent, so the typed code is
        // always wrong.
        String wrong = "000000".equals(ApiServer.lastSmsCode("13800000002")) ? "111111" : "000000";
        awaitToast(phone.type("et_verify_code", wrong).tap("btn_login"), R.string.login_failed_pls_retry);

        assertEquals(text(R.string.login_failed_pls_retry), phone.toast());
        assertEquals(LoginActivity2.class, phone.activity().getClass());
        assertNull(UserCache.instance().getUserInfo());
    }

    @Test
    public void emptyPhoneIsAskedForBeforeAnyRequest() {
        Phone phone = bootToLogin().tap("checkbox");
        // With the number empty, both the code request and the login stop at the same toast, and
        // the code button is not disabled.
        phone.tap("tv_obtain_verify_code");
        assertEquals(text(R.string.pls_inout_phone_num), phone.toast());
        phone.type("et_verify_code", "123456").tap("btn_login");
        assertEquals(text(R.string.pls_inout_phone_num), phone.toast());
        assertTrue(phone.find("tv_obtain_verify_code").isEnabled());
    }

    @Test
    public void aFullNumberTakesDigitsTypedOverASelectionOfItsOwn() {
        Phone phone = bootToLogin().type("et_account", "13800000004");
        EditText field = (EditText) phone.find("et_account");
        // The field is already full; replacing its first three digits with three others must still
        // be accepted, keeping the length with the new prefix.
        field.getText().replace(0, 3, "139");
        assertEquals("13900000004", field.getText().toString());
    }

    @Test
    public void codeAskedAgainTooSoonIsRefusedAndTheButtonComesBack() {
        // Sending a code through the API just before makes the app's own request for the same
        // number get refused as too frequent.
        UserApi.sendLoginSms("13800000003").blockingFirst();
        Phone phone = bootToLogin().type("et_account", "13800000003").tap("tv_obtain_verify_code");
        awaitToast(phone, R.string.too_frequent_operation);

        assertEquals(text(R.string.too_frequent_operation), phone.toast());
        // After the refusal, the button is enabled again so the user can retry.
        assertTrue(phone.find("tv_obtain_verify_code").isEnabled());
    }

    @Test
    public void chatAppLoginOfANewAccountOffersToBindAPhone() {
        Phone phone = bootToLogin().tap("btn_wechat");
        // Tapping the button hands over to the chat app, which shows up as the first intent sent
        // outside the app.
        assertEquals(ChatApp.PACKAGE, phone.outside().get(0).getComponent().getPackageName());
        ChatApp.authorize(RuntimeEnvironment.getApplication(), "wx-code-1");
        await(phone.settle(), () -> phone.screen().contains("LoginBindPhoneFragment"));

        assertTrue(phone.screen(), phone.screen().contains("LoginBindPhoneFragment"));
        UserInfo user = UserCache.instance().getUserInfo();
        assertEquals("wechat", user.loginType);
        // The chat-app user is cached and logged in but has no phone bound yet, which is why the
        // bind page opens.
        assertEquals(0, user.phone_isBound);
    }

    @Test
    public void chatAppLoginCancelledThereLogsNobodyIn() {
        Phone phone = bootToLogin().tap("btn_wechat");
        // Answers with the user-cancel code and no login data, as the chat app does when the user
        // backs out.
        ChatApp.respond(RuntimeEnvironment.getApplication(), BaseResp.ErrCode.ERR_USER_CANCEL, null);
        phone.settle();

        assertEquals(text(R.string.login_cancel), phone.toast());
        assertEquals(LoginActivity2.class, phone.activity().getClass());
        assertNull(UserCache.instance().getUserInfo());
    }

    @Test
    public void phoneMakerLoginThenSkippingTheBindingReachesTheMainScreen() {
        Phone phone = bootToLogin().tap("btn_xiaomi");
        await(phone, () -> phone.screen().contains("LoginBindPhoneFragment"));
        assertTrue(phone.screen(), phone.screen().contains("LoginBindPhoneFragment"));
        // tv_right skips the binding and opens the main screen at once, with the phone-maker login
        // type cached.
        phone.tap("tv_right");

        assertEquals(MainActivity.class, phone.activity().getClass());
        assertEquals("xiaomi", UserCache.instance().getUserInfo().loginType);
    }
}
