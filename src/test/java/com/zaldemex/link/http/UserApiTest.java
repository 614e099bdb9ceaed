/*
 * Checks that a second phone login of the same account invalidates the first session's key. login
 * drives the fake ApiServer through the SMS-code flow. The test keeps the older UserInfo and
 * caches the newer one, then swaps the older one back. It expects that call to fail with code 3
 * and to post an HttpEvent KICK_OUT on the default EventBus, which onEvent collects.
 */
package com.zaldemex.link.http;

import com.zaldemex.host.ApiServer;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.link.http.entity.HttpEvent;
import com.zaldemex.link.http.exception.ApiException;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    private final List<HttpEvent> events = new ArrayList<>();

    /**
     * This method is public and named onEvent so that the greenrobot EventBus finds it by
     * reflection when the test registers itself.
     */
    public void onEvent(HttpEvent event) {
        events.add(event);
    }

    private static UserInfo login(String phone) {
        UserApi.sendLoginSms(phone).blockingFirst();
        // The code is read straight from the fake server, so the SMS must be sent first, or
        // lastSmsCode has nothing to return.
        return UserApi.loginPhone(phone, ApiServer.lastSmsCode(phone)).blockingFirst();
    }

    /** A later login of the account gives it a new key: calls signed with the old one fail with 3, which posts KICK_OUT. */
    @Test
    public void olderSessionIsRefusedAndKickedOut() {
        UserInfo older = login("13600136000");
        UserCache.instance().saveUserInfo(login("13600136000"));
        // The newer key signs calls that succeed, which sets the server nickname to n1.
        assertEquals("n1", UserApi.updateNickname("n1").blockingFirst());

        UserCache.instance().saveUserInfo(older);
        // The test is registered only around the refused call, so events holds just what that call
        // posts. The finally block unregisters it even when fail() throws, which keeps this
        // instance off the shared bus for later tests.
        EventBus.getDefault().register(this);
        try {
            UserApi.updateNickname("n2").blockingFirst();
            fail();
        } catch (ApiException e) {
            assertEquals(3, e.getCode());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(HttpEvent.Event.KICK_OUT, events.get(0).getEvent());
        // The refused call left the server's nickname unchanged.
        assertEquals("n1", ApiServer.userByPhone("13600136000").nickname);
    }
}
