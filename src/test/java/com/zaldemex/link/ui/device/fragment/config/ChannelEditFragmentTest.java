/*
 * Tests the screen that edits one channel of a connected radio: what it writes to the radio and
 * the database when it closes, and what it refuses. edit connects Radio D, opens its channel tab
 * and taps a row. The screen writes only on back, so tests count command 10010 frames before and
 * after to tell whether anything was sent. A channel is addressed with its group in the high byte
 * and its index in the low byte, so 0x0002 is the third channel of the first group, listed as CH3.
 * Slot 1 of the radio is emptied, so its row reads as unedited.
 */
package com.zaldemex.link.ui.device.fragment.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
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
import com.zaldemex.link.protos.SquirrelProtos.ChannelInfo;
import com.zaldemex.link.ui.device.fragment.DeviceDetailFragmentTest;
import com.zaldemex.link.ui.device.fragment.config.tabs.ChannelSettingFragmentTest;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelEditFragmentTest {

    private Phone phone;
    private Radio radio;

    /** The app's screens close, so none of them hears the next test's radio. */
    @After
    public void closeTheApp() {
        DeviceDetailFragmentTest.close(phone);
    }

    /** A saved radio whose channel 2 is empty, logged in on the Devices tab. */
    @Before
    public void savedRadio() {
        ChannelSettingFragmentTest.commanderOnThisDatabase();
        Radio.clear();
        radio = Radio.add("C4:7F:51:00:00:0D", "Radio D");
        radio.slots[1] = null;
        App.getApp().getDaoSession().getConnectConfigDao().insert(new ConnectConfig(null, 1, "", "Radio D", radio.address, "1001", true, false, 1000, 0));
        PreferenceHelper.getInstance("sp_app").putBoolean("show_guide_page", true);
        UserInfo user = new UserInfo();
        user.userId = "1001";
        user.key = "k";
        UserCache.instance().saveUserInfo(user);
    }

    /** Connects the radio, opens its channel tab and taps the channel row showing that text. */
    private Phone edit(String row) {
        // The first tap on the row connects and the second opens the radio's page. CH4 appearing
        // means the channel list has loaded.
        phone = Phone.boot().grant("all").waitMs(1500).tap("Radio D").waitMs(1500).tap("Radio D");
        until(() -> phone.find("CH4") != null);
        return phone.tap("btn_expand_all").tap(row).waitMs(500);
    }

    /** Lets time pass until the screen shows what is asked, for at most ten seconds. */
    private void until(BooleanSupplier shown) {
        // Gives up silently after 100 polls 100 ms apart. Callers check the result themselves.
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            phone.waitMs(100);
        }
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Command 10010 frames the radio took: channel writes and switches. */
    private int writes() {
        return Collections.frequency(radio.received, 10010);
    }

    private static String name(ChannelInfo slot) {
        // Channel names are held on the radio as GB2312 bytes, so they are decoded with that
        // charset.
        return slot.getName().toString(Charset.forName("GB2312"));
    }

    @Test
    public void editedNameAndFrequencyAreWrittenToTheRadio() {
        // The name field is found by its current text "CH3" and retyped as "Base camp".
        edit("CH3").tap("item_channel_name").type("CH3", "Base camp").tap(text(R.string.common_ok));
        phone.tap("simu_direct_channel_number");
        // The seven digits 4, 6, 2, 1, 3, 7, 5 read as 462.1375, and OK accepts them.
        for (String key : new String[]{"4", "6", "2", "1", "3", "7", "5", text(R.string.common_ok)}) {
            phone.tap(key);
        }
        assertNotNull(phone.find("462.1375"));
        phone.back().waitMs(1000);

        // Closing the screen writes the channel. The radio's slot holds the name and 462137500,
        // the shown value times one million. The database row for group 0, channel 2 holds the
        // name.
        assertEquals("Base camp", name(radio.slot(0x0002)));
        assertEquals(462137500, radio.slot(0x0002).getRxFreq());
        assertEquals("Base camp", DaoUtils.findChannel(0, 2).getName());
        assertTrue(phone.screen(), phone.find("Base camp") != null && phone.find("462.1375") != null);
    }

    @Test
    public void anAnswerAfterTheScreenClosedIsLeftAlone() {
        edit("CH3").tap("item_channel_name").type("CH3", "Base camp").tap(text(R.string.common_ok));
        // The silent radio never answers, so the write is still pending when the screen closes.
        radio.silent = true;
        phone.back();
        // the screen closes before the radio's answer is given up on (3 s)
        phone.activity().finish();
        // 3500 ms outlasts the give-up time, and the device list must still be on screen
        // afterwards.
        phone.waitMs(3500);
        assertNotNull(phone.screen(), phone.find("rv_device_list"));
    }

    @Test
    public void keypadRefusesFrequenciesOutOfRange() {
        edit("CH3").tap("simu_direct_channel_number");
        // 400 to 470 MHz: a first digit other than 4 and a second digit above 7 take no key
        phone.tap("3").tap("4").tap("8").tap("7").tap("1");
        // Of the taps 3, 4, 8, 7, 1, only 4 and 7 are taken: 3 cannot start, 8 cannot follow 4,
        // and 1 cannot follow 47.
        assertEquals("4", ((TextView) phone.find("tv_num1")).getText().toString());
        assertEquals("7", ((TextView) phone.find("tv_num2")).getText().toString());
        // above 470.0000 no digit but 0 follows
        assertEquals("", ((TextView) phone.find("tv_num3")).getText().toString());
        // OK before the seventh digit takes nothing
        phone.tap(text(R.string.common_ok));
        assertNotNull(phone.find("gv_keybord"));
    }

    @Test
    public void channelWithoutFrequencyIsNotWritten() {
        // The empty slot is given the direct-frequency type but no frequency.
        edit(text(R.string.channel_please_edit)).tap("item_channel_type").tap(text(R.string.analog_direct_freq));
        int writes = writes();
        phone.back();
        assertNotNull(phone.find(text(R.string.not_set_channel_number_is_give_up)));
        // Giving up leaves the slot empty, sends no write frame and returns to the channel tab.
        phone.tap(text(R.string.give_up_save)).waitMs(500);
        assertNull(radio.slot(0x0001));
        assertEquals(writes, writes());
        assertNotNull(phone.find("btn_switch_channel_group"));
    }

    @Test
    public void nameIsCutAtSixteenBytes() {
        // Each of these eleven characters takes two bytes in GB2312, 22 bytes in all. The field
        // keeps the first eight characters, 16 bytes, and shows the limit error.
        edit("CH3").tap("item_channel_name").type("CH3", "频道名称超过十六个字节");
        EditText field = (EditText) phone.find("频道名称超过十六");
        assertEquals(text(R.string.dialog_number_limit_error_text), field.getError().toString());
        phone.tap(text(R.string.common_ok)).back().waitMs(1000);
        assertEquals("频道名称超过十六", name(radio.slot(0x0002)));
    }

    @Test
    public void unchangedChannelIsNotWritten() {
        edit("CH3");
        int writes = writes();
        phone.back().waitMs(500);
        assertEquals(writes, writes());
        assertNotNull(phone.find("btn_switch_channel_group"));
    }

    @Test
    public void clearedChannelIsDeletedUnlessInUse() {
        // Clearing CH4 deletes slot 0x0003 on the radio and removes its row.
        edit("CH4").tap("btn_clear").tap(text(R.string.common_ok)).back().waitMs(1000);
        assertNull(radio.slot(0x0003));
        assertNull(phone.find("CH4"));

        // channel 1 is the one in use: the radio refuses, and cancelling the retry keeps it
        phone.tap("CH1").waitMs(500).tap("btn_clear").tap(text(R.string.common_ok)).back().waitMs(1000);
        assertNotNull(phone.find(text(R.string.setting_failed_is_retry)));
        phone.tap(text(R.string.common_cancel)).waitMs(500);
        // After cancelling, channel 1 keeps its name both on the radio and on screen.
        assertEquals("CH1", name(radio.slot(0x0000)));
        assertNotNull(phone.find("CH1"));
    }
}
