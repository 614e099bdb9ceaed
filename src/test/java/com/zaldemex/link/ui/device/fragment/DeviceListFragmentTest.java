/*
 * Tests the list of saved radios on the Devices tab: tapping another saved radio moves the single
 * link to it, and a long press deletes a radio from both the screen and the database. Both tests
 * boot with two saved rows and a cached user, connect Radio A by tapping it, and then read each
 * row's state text through state.
 */
package com.zaldemex.link.ui.device.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zaldemex.host.Phone;
import com.zaldemex.host.Radio;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.link.App;
import com.zaldemex.link.R;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.ConnectConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceListFragmentTest {

    private Phone phone;

    /** The app's screens close, so none of them hears the next test's radios. */
    @After
    public void closeTheApp() {
        DeviceDetailFragmentTest.close(phone);
    }

    private Radio a;
    private Radio b;

    /** Two saved radios, A the older; logged in on the Devices tab. */
    @Before
    public void twoSavedRadios() {
        // The radios of earlier tests are cleared first, so only A and B are found.
        Radio.clear();
        a = Radio.add("C4:7F:51:00:00:0A", "Radio A");
        b = Radio.add("C4:7F:51:00:00:0B", "Radio B");
        App.getApp().getDaoSession().getConnectConfigDao().insert(new ConnectConfig(null, 1, "", "Radio A", a.address, "1001", true, false, 1000, 0));
        App.getApp().getDaoSession().getConnectConfigDao().insert(new ConnectConfig(null, 1, "", "Radio B", b.address, "1001", true, false, 2000, 0));
        PreferenceHelper.getInstance("sp_app").putBoolean("show_guide_page", true);
        UserInfo user = new UserInfo();
        user.userId = "1001";
        user.key = "k";
        UserCache.instance().saveUserInfo(user);
    }

    /** What the row of that radio says about its link. */
    private static String state(Phone phone, String name) {
        // The name view is looked up by its text and its parent is taken as the row, so the state
        // view must lie within that parent.
        View row = (View) phone.find(name).getParent();
        return ((TextView) row.findViewById(R.id.tv_device_state)).getText().toString();
    }

    @Test
    public void tappingTheOtherSavedRadioSwitchesToIt() {
        phone = Phone.boot().grant("all").waitMs(1500).tap("Radio A").waitMs(1500);
        assertTrue(a.linked());
        // Tapping B while A is linked links B and drops A. Only B's row then shows the connected
        // text.
        phone.tap("Radio B").waitMs(1500);
        assertTrue(b.linked());
        assertFalse(a.connected());
        String connected = RuntimeEnvironment.getApplication().getString(R.string.device_connected);
        assertEquals(connected, state(phone, "Radio B"));
        assertNotEquals(connected, state(phone, "Radio A"));
    }

    @Test
    public void longPressForgetsTheRadio() {
        phone = Phone.boot().grant("all").waitMs(1500).tap("Radio A").waitMs(1500);
        assertTrue(a.linked());
        // The long press opens a confirmation, and OK removes the radio.
        phone.longTap("Radio A").tap(RuntimeEnvironment.getApplication().getString(R.string.common_ok)).waitMs(500);
        assertFalse(a.connected());
        assertNull(phone.screen(), phone.find("Radio A"));
        // A's saved config row is deleted, while B stays both in the database and on screen.
        assertNull(DaoUtils.findConnectConfig(a.address));
        assertTrue(phone.find("Radio B") != null);
    }
}
