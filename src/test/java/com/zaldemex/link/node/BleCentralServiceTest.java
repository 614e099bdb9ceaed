/*
 * Runs the app against a simulated radio from a clean start. The Before step logs a user in
 * through the cache, boots the phone, adds the radio from the scan list and waits until it is
 * linked. Signals the radio raises then travel through the app to its EventBus, where Listener
 * records them. The After step unregisters Listener and closes the app through
 * DeviceDetailFragmentTest.close.
 */
package com.zaldemex.link.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldemex.host.Phone;
import com.zaldemex.host.Radio;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.im.imservice.event.BT_PUBLIC_MSG;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.link.ui.device.fragment.DeviceDetailFragmentTest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BleCentralServiceTest {

    /** What the app's EventBus carries of the radio's hands-free signals. */
    public static class Listener {
        final List<BT_PUBLIC_MSG> heard = new ArrayList<>();

        /**
         * The MainThread suffix makes EventBus deliver on the main thread; heard keeps the order
         * of arrival, so a test can compare the exact sequence.
         */
        public void onEventMainThread(BT_PUBLIC_MSG msg) {
            heard.add(msg);
        }
    }

    private final Listener listener = new Listener();
    private Phone phone;
    private Radio radio;

    /** Logged in, the radio connected from the scan. */
    @Before
    public void connected() {
        Radio.clear();
        radio = Radio.add("C4:7F:51:00:00:31", "Radio A");
        PreferenceHelper.getInstance("sp_app").putBoolean("show_guide_page", true);
        UserInfo user = new UserInfo();
        user.userId = "1001";
        user.key = "k";
        UserCache.instance().saveUserInfo(user);
        // Boots, opens the add screen and taps the radio by its shown name; the waits let the scan
        // and the connection finish before linked() is checked.
        phone = Phone.boot().grant("all").waitMs(1500).tap("ib_add").grant("all").waitMs(500).tap("Radio A").waitMs(2500);
        assertTrue(radio.linked());
        // Registering only after the link is up keeps messages raised while connecting out of
        // heard, so each test sees only what it triggers.
        EventBus.getDefault().register(listener);
    }

    @After
    public void closeTheApp() {
        EventBus.getDefault().unregister(listener);
        DeviceDetailFragmentTest.close(phone);
    }

    @Test
    public void aHandsFreeSignalOnNetNotifyReachesTheApp() {
        // The radio sends the signal's numeric value, and the app must map it back to the same
        // enum constant.
        radio.signal(BT_PUBLIC_MSG.BT_HF_CONNECTED.value());
        phone.waitMs(200);
        assertEquals(Collections.singletonList(BT_PUBLIC_MSG.BT_HF_CONNECTED), listener.heard);
    }

    @Test
    public void theFinishedLinkTaskLeavesTheListeners() {
        // Once the connection is made, no ConnectTask may remain among the node's listeners, or it
        // would keep receiving events after its work is done.
        for (NodeListener it : NodeManager.getNode().listeners) {
            assertFalse(String.valueOf(it), it instanceof ConnectTask);
        }
    }
}
