/*
 * Checks that editing a default contact's call id on its detail page is refused when another
 * contact of the same call type already holds that id, and saved once the call type differs. Setup
 * only clears the radios and logs in; the test saves its own radio with the same ConnectConfig row
 * that savedRadioLoggedIn builds.
 */
package com.zaldemex.link.ui.device.fragment.contact;

import static com.zaldemex.link.ui.device.fragment.config.tabs.ContactListFragmentTest.login;
import static com.zaldemex.link.ui.device.fragment.config.tabs.ContactListFragmentTest.openContacts;
import static com.zaldemex.link.ui.device.fragment.config.tabs.ContactListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zaldemex.host.Phone;
import com.zaldemex.host.Radio;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.link.App;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.R;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.ConnectConfig;
import com.zaldemex.link.ui.device.fragment.DeviceDetailFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailFragmentTest {

    private Phone phone;

    @After
    public void closeTheApp() {
        DeviceDetailFragmentTest.close(phone);
    }

    @Before
    public void loggedInWithASavedRadio() {
        Radio.clear();
        login();
    }

    /** Contact B's id changed to Contact A's (both group calls) is refused; as a single call it is taken. */
    @Test
    public void anIdAnotherContactOfTheSameTypeHoldsIsRefused() {
        Radio radio = Radio.add("C4:7F:51:00:00:0F", "Radio A");
        // Must follow login, because the row takes its userId from the cached user.
        App.getApp().getDaoSession().getConnectConfigDao().insert(new ConnectConfig(null, 1, "", "Radio A", radio.address, UserCache.instance().getUserInfo().userId, true, false, 1000, 0));
        // Gives Contact B the id 1001, which Contact A already holds with the same call type.
        phone = openContacts(radio).tap(text(R.string.contacts) + "B")
                .tap("item_call_id").type("android:id/edit", "1001").tap(text(R.string.common_ok));
        assertEquals(text(R.string.contacts_already_exist_pls_reedit), phone.toast());

        // After the type is switched to single call, the same id is accepted, and back leaves the
        // page so the edit is saved.
        phone.tap("item_call_type").tap(text(R.string.single_call))
                .tap("item_call_id").type("android:id/edit", "1001").tap(text(R.string.common_ok)).back();
        // Both rows for id 1001 exist, one for call type value 1 and one for value 2, in the
        // tables keyed by UUID_CEE7_NO_DASH.
        assertNotNull(DaoUtils.findContact(AppConstants.UUID_CEE7_NO_DASH, 1, 1001));
        assertNotNull(DaoUtils.findContact(AppConstants.UUID_CEE7_NO_DASH, 2, 1001));
    }
}
