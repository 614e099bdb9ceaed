/*
 * Checks receive groups in the contacts tab: creating one from picked contacts, renaming it,
 * choosing it for a channel so the radio's slot takes its call ids, and adding, removing and
 * deleting members. The group and callIds helpers read the database directly under
 * UUID_CEE7_NO_DASH, so the asserts see what was saved, not only what the screen shows. Tests run
 * in name order so the channel-pick test runs first.
 */
package com.zaldemex.link.ui.device.fragment.contact;

import static com.zaldemex.link.ui.device.fragment.config.tabs.ContactListFragmentTest.savedRadioLoggedIn;
import static com.zaldemex.link.ui.device.fragment.config.tabs.ContactListFragmentTest.openContacts;
import static com.zaldemex.link.ui.device.fragment.config.tabs.ContactListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zaldemex.host.Phone;
import com.zaldemex.host.Radio;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.R;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.DeviceContact;
import com.zaldemex.link.entity.DeviceReceiveGroup;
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

/** First the channel pick: the radio's channels are read into the first app start's database. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReceiveGroupFragmentTest {

    private Phone phone;
    private Radio radio;

    @After
    public void closeTheApp() {
        // Closes the screens the test opened through the shared teardown.
        DeviceDetailFragmentTest.close(phone);
    }

    @Before
    public void loggedInWithASavedRadio() {
        // Each test starts logged in, with its own saved radio at an address the other contact
        // tests do not use.
        radio = savedRadioLoggedIn("C4:7F:51:00:00:0D");
    }

    private static DeviceReceiveGroup group(String name) {
        // Reloads from the database on every call, so each assert sees the latest save. It returns
        // null when no group has that name, which is how renames and deletions are checked.
        for (DeviceReceiveGroup group : DaoUtils.loadReceiveGroups(AppConstants.UUID_CEE7_NO_DASH)) {
            if (name.equals(group.getGroupName())) {
                return group;
            }
        }
        return null;
    }

    private static List<Integer> callIds(List<DeviceContact> contacts) {
        // Keeps the contacts' order, so the asserts also check the order of members.
        List<Integer> ids = new ArrayList<>();
        for (DeviceContact contact : contacts) {
            ids.add(contact.getCallId());
        }
        return ids;
    }

    @Test
    public void aCreatedGroupIsRenamedAndChosenForAChannel() {
        // Saving a new group with no contacts picked is refused.
        phone = openContacts(radio).tap("item_receive_group").waitMs(300).tap("ib_add").waitMs(300).tap("tv_right");
        // nothing picked: the screen stays for the pick
        assertEquals(text(R.string.pls_select_contact), phone.toast());
        assertEquals(text(R.string.add_group_calling), ((TextView) phone.find("tv_title")).getText().toString());
        // Picks contacts A and C, then saves the new group.
        phone.tap(text(R.string.contacts) + "A").tap(text(R.string.contacts) + "C").tap("tv_right");
        // In this start's data, the new group is listed as the unnamed-group string followed by 9.
        String created = text(R.string.unnamed_receive_group) + "9";
        // The new group is at the end of the list; a long tap on it opens the rename dialog.
        phone.swipe("receive_group_list", "up").swipe("receive_group_list", "up")
                .longTap(created).type("android:id/edit", "Crew").tap(text(R.string.common_ok));
        assertNull(group(created));
        // The renamed group holds A's and C's call ids in the order they were picked, and its old
        // name is gone.
        assertEquals(Arrays.asList(1001, 3001), callIds(group("Crew").getContactList()));

        phone.tap("Crew").waitMs(300);
        assertEquals("Crew", ((TextView) phone.find("tv_title")).getText().toString());
        // Opening the group shows its title and its members.
        assertTrue(phone.screen(), phone.find(text(R.string.contacts) + "C") != null);

        // the channel editor picks it: the channel takes the group's call ids
        phone.back().back().tap("Channels").waitMs(1500).tap("CH1").tap("item_channel_type").tap("Digital direct")
                .tap("digital_direct_select_receive_group").tap(text(R.string.select_from_receive_group_list))
                .waitMs(300).tap("Crew").back();
        assertTrue(phone.screen(), phone.find("Crew") != null);
        // Leaving the channel editor writes the channel to the radio; slot 0 then receives exactly
        // the group's ids.
        phone.back().waitMs(1500);
        assertEquals(Arrays.asList(1001, 3001), radio.slot(0).getRxIdList());
    }

    @Test
    public void membersAreAddedAndRemovedAndTheGroupDeleted() {
        String groupA = text(R.string.receive_group) + "A";
        // Opens group A and adds contact B to it.
        phone = openContacts(radio).tap("item_receive_group").waitMs(300).tap(groupA).waitMs(300)
                .tap("ib_add").waitMs(300).tap(text(R.string.contacts) + "B").tap("tv_right");
        // B's 2001 is appended after the existing member 1001.
        assertEquals(Arrays.asList(1001, 2001), callIds(group(groupA).getContactList()));

        // A long tap on a member shows its delete button.
        phone.longTap(text(R.string.contacts) + "A").tap("btn_delete");
        assertEquals(Arrays.asList(2001), callIds(group(groupA).getContactList()));

        // deleted from manage mode, entered by a long press
        phone.longTap(text(R.string.contacts) + "B").tap("ib_right").tap(text(R.string.common_delete)).waitMs(300);
        assertNull(group(groupA));
        // The group is gone from both the database and the screen.
        assertNull(phone.screen(), phone.find(groupA));
    }
}
