/*
 * Checks the radio's contact book through a simulated phone, radio and API server: the eight
 * default contacts, adding, renaming and deleting contacts, and the upload when the radio's page
 * is left. The static helpers are also used by the contact and receive-group tests:
 * savedRadioLoggedIn clears the radios and logs in before it saves a radio, openContacts boots the
 * phone and waits for the list, and names reads the list's adapter. Tests run in name order
 * because t2 only passes if t1 has already stored the book on ApiServer in the same JVM.
 */
package com.zaldemex.link.ui.device.fragment.config.tabs;

import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.zaldemex.host.ApiServer;
import com.zaldemex.host.Phone;
import com.zaldemex.host.Radio;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.link.App;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseRecyclerAdapter;
import com.zaldemex.link.entity.ConnectConfig;
import com.zaldemex.link.entity.DeviceContact;
import com.zaldemex.link.http.UserApi;
import com.zaldemex.link.ui.device.fragment.DeviceDetailFragmentTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The radio's contact book on its detail page; the second test is the app's next start in this JVM. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactListFragmentTest {

    /**
     * Set by each test when it boots the phone, and handed to the shared close after every test.
     */
    private Phone phone;
    private Radio radio;

    @After
    public void closeTheApp() {
        DeviceDetailFragmentTest.close(phone);
    }

    /** Logged in at the API server, with radio A saved. */
    @Before
    public void loggedInWithASavedRadio() {
        // Every test in this class starts with a cleared radio list and a fresh saved radio at
        // this one address.
        radio = savedRadioLoggedIn("C4:7F:51:00:00:0C");
    }

    /** Radio A at that address, saved by the user logged in at the API server. */
    public static Radio savedRadioLoggedIn(String address) {
        // Clearing first leaves only this radio in range, so a tap on its name cannot reach a
        // radio from an earlier test.
        Radio.clear();
        Radio radio = Radio.add(address, "Radio A");
        login();
        // This ConnectConfig row is what marks the radio as saved for the current user. It reads
        // userId from UserCache, so login must have run before this line.
        App.getApp().getDaoSession().getConnectConfigDao().insert(new ConnectConfig(null, 1, "", "Radio A", radio.address, UserCache.instance().getUserInfo().userId, true, false, 1000, 0));
        return radio;
    }

    public static void login() {
        // With this flag stored, the boot skips the guide pages; GuideActivityTest shows the
        // guide's last page storing the same flag.
        PreferenceHelper.getInstance("sp_app").putBoolean("show_guide_page", true);
        // blockingFirst waits for the SMS request to finish, so ApiServer.lastSmsCode already
        // holds the code that the next line logs in with.
        UserApi.sendLoginSms("13500000001").blockingFirst();
        UserCache.instance().saveUserInfo(UserApi.loginPhone("13500000001", ApiServer.lastSmsCode("13500000001")).blockingFirst());
    }

    /** Connects to the radio (unless a former start's link is still up), opens its page and the contacts tab. */
    public static Phone openContacts(Radio radio) {
        // A fresh phone boot with every permission granted; the wait lets the launcher list the
        // saved radio.
        Phone phone = Phone.boot().grant("all").waitMs(1500);
        // The first tap on the radio's name connects it; when a link from an earlier start is
        // still up, that tap is skipped, since the next one opens the page.
        if (!radio.linked()) {
            phone.tap(radio.name()).waitMs(1500);
        }
        assertTrue(radio.linked());
        // Index 2 of channel_tab_title is the contacts tab. The list fills after the tab opens, so
        // await returns the phone only once names is non-empty.
        return await(phone.tap(radio.name()).waitMs(1000).tap("btn_expand_all").tap(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.channel_tab_title)[2]), () -> !names(phone).isEmpty());
    }

    public static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The names the contact list holds, in its order. */
    public static List<String> names(Phone phone) {
        List<String> names = new ArrayList<>();
        RecyclerView list = (RecyclerView) phone.find("rv_contact_list");
        // When the list view is absent, the loop runs over the empty names list itself, so the
        // method returns an empty list rather than failing.
        for (Object contact : list == null ? names : ((BaseRecyclerAdapter) list.getAdapter()).getData()) {
            names.add(((DeviceContact) contact).getCallName());
        }
        return names;
    }

    private static Phone addContact(Phone phone, String type, String id, String name) {
        // Sets the call type, then the id and the name, each through its own edit dialog confirmed
        // with OK.
        phone.tap("ib_add").tap("rl_call_mode").tap(type)
                .tap("rl_call_id").type("android:id/edit", id).tap(text(R.string.common_ok))
                .tap("rl_call_name").type("android:id/edit", name).tap(text(R.string.common_ok));
        // tv_right saves the new contact and brings the list back.
        return phone.tap("tv_right");
    }

    /** Scrolls the list to its end, where added contacts are. */
    private static Phone toTheEnd(Phone phone) {
        // Three swipes are enough here to reach the end of the list, where new contacts are added
        // after the eight defaults.
        return phone.swipe("rv_contact_list", "up").swipe("rv_contact_list", "up").swipe("rv_contact_list", "up");
    }

    @Test
    public void t1_theDefaultsAreListedAndAddedEditedAndDeletedContactsReachTheServer() {
        phone = openContacts(radio);
        List<String> defaults = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H");
        // Arrays.asList gives a fixed-size list, which replaceAll may still change in place; the
        // result is the contacts string followed by A to H.
        defaults.replaceAll(letter -> text(R.string.contacts) + letter);
        assertEquals(phone.screen(), defaults, names(phone));

        addContact(phone, text(R.string.group_call), "123", "Zed");
        addContact(phone, text(R.string.single_call), "456", "Yan");
        // Renames Zed to Zoe on the contact's detail page; back returns to the list.
        toTheEnd(phone).tap("Zed").tap("item_call_name").type("android:id/edit", "Zoe").tap(text(R.string.common_ok)).back();
        // btn_clear on Yan's detail page deletes Yan.
        toTheEnd(phone).tap("Yan").tap("btn_clear");
        List<String> shown = names(phone);
        assertTrue(shown.toString(), shown.contains("Zoe") && !shown.contains("Zed") && !shown.contains("Yan"));

        // leaving the radio's page uploads the book
        phone.back();
        String deviceId = String.valueOf(radio.deviceId);
        // The upload runs after the page closes, so the test waits until the server holds a book
        // for this device id.
        await(phone, () -> ApiServer.contacts(deviceId) != null);
        String stored = ApiServer.contacts(deviceId);
        assertNotNull(stored);
        // Zoe keeps call id 123, which was Zed's, so the rename changes only the name.
        assertTrue(stored, stored.contains("\"callId\":123,\"callName\":\"Zoe\""));
        assertFalse(stored, stored.contains("Yan") || stored.contains("Zed"));
    }

    @Test
    public void t2_theNextStartLoadsTheBookFromTheServer() {
        String deviceId = String.valueOf(radio.deviceId);
        // String.valueOf turns a missing book into the text "null", so when t2 runs alone this
        // check fails with its message instead of throwing.
        assertTrue("t1 uploads the book first", String.valueOf(ApiServer.contacts(deviceId)).contains("Zoe"));
        phone = openContacts(radio);
        // The list is read from the server after the start, so wait until Zoe shows before
        // asserting.
        await(phone, () -> names(phone).contains("Zoe"));
        assertTrue(names(phone).toString(), names(phone).contains("Zoe"));
        assertFalse(names(phone).contains("Yan"));
    }
}
