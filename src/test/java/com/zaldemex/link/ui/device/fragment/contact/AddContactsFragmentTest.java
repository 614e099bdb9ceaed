/*
 * Checks the refusals on the add-contact screen, in the order the save applies them: a missing
 * name, then a missing id, an id of 0, an id above 16776415, and finally an id and call type that
 * a default contact already holds. It reuses the setup and helpers from ContactListFragmentTest,
 * with its own radio address.
 */
package com.zaldemex.link.ui.device.fragment.contact;

import static com.zaldemex.link.ui.device.fragment.config.tabs.ContactListFragmentTest.savedRadioLoggedIn;
import static com.zaldemex.link.ui.device.fragment.config.tabs.ContactListFragmentTest.names;
import static com.zaldemex.link.ui.device.fragment.config.tabs.ContactListFragmentTest.openContacts;
import static com.zaldemex.link.ui.device.fragment.config.tabs.ContactListFragmentTest.text;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zaldemex.host.Phone;
import com.zaldemex.host.Radio;
import com.zaldemex.link.R;
import com.zaldemex.link.ui.device.fragment.DeviceDetailFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddContactsFragmentTest {

    private Phone phone;
    private Radio radio;

    @After
    public void closeTheApp() {
        DeviceDetailFragmentTest.close(phone);
    }

    @Before
    public void loggedInWithASavedRadio() {
        // A different address from the other contact tests, so each class has its own radio.
        radio = savedRadioLoggedIn("C4:7F:51:00:00:0E");
    }

    /**
     * Opens the id dialog, types the value and confirms, then returns the phone so the caller can
     * read the resulting toast.
     */
    private Phone typeId(String id) {
        return phone.tap("rl_call_id").type("android:id/edit", id).tap(text(R.string.common_ok));
    }

    @Test
    public void anEmptyNameAnIdOutOfRangeAndADuplicateAreRefused() {
        // Saving a blank form is refused for the name first.
        phone = openContacts(radio).tap("ib_add").tap("tv_right");
        assertEquals(text(R.string.config_name_empty), phone.toast());

        phone.tap("rl_call_name").type("android:id/edit", "Contact A").tap(text(R.string.common_ok)).tap("tv_right");
        // With the name filled in, the save is refused next for the missing id.
        assertEquals(text(R.string.id_can_not_be_null), phone.toast());

        assertEquals(text(R.string.id_can_not_be_0), typeId("0").toast());
        assertEquals(text(R.string.beyond_id_range), typeId("16776416").toast());
        // 16776415, the top of the range, is accepted and shown in the id field.
        typeId("16776415");
        assertEquals("16776415", ((TextView) phone.find("call_id_value")).getText().toString());

        // the default Contact A is a group call with id 1001
        phone.tap("rl_call_mode").tap(text(R.string.group_call));
        // Group call with id 1001 matches the default Contact A exactly, so the save is refused.
        typeId("1001").tap("tv_right");
        assertEquals(text(R.string.contacts_already_exist), phone.toast());
        // Leaving with unsaved input asks for confirmation; after the yes, the list still holds
        // Contact A only once.
        phone.tap("ib_left").tap(text(R.string.common_yes));
        assertEquals(1, names(phone).stream().filter("Contact A"::equals).count());
    }
}
