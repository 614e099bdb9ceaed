/*
 * Tests the channel tab of a connected radio: the list of the current group's 16 channels,
 * switching groups from the app by radio buttons or the rotary knob, following channel and group
 * changes made on the radio, and keeping the group when a switch goes unanswered. Group and
 * channel travel as one value with the group in the high byte, so 0x0100 is the first channel of
 * group 2. The class also holds commanderOnThisDatabase, which the detail and channel edit tests
 * call as well.
 */
package com.zaldemex.link.ui.device.fragment.config.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaldemex.host.Phone;
import com.zaldemex.host.Radio;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.link.App;
import com.zaldemex.link.R;
import com.zaldemex.link.dao.DaoSession;
import com.zaldemex.link.entity.ConnectConfig;
import com.zaldemex.link.node.DeviceCommander;
import com.zaldemex.link.ui.device.fragment.DeviceDetailFragmentTest;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.greenrobot.greendao.AbstractDao;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelSettingFragmentTest {

    private Phone phone;
    private Radio radio;

    /** The app's screens close, so none of them hears the next test's radio. */
    @After
    public void closeTheApp() {
        DeviceDetailFragmentTest.close(phone);
    }

    /** A saved radio, logged in on the Devices tab. */
    @Before
    public void savedRadio() {
        commanderOnThisDatabase();
        Radio.clear();
        radio = Radio.add("C4:7F:51:00:00:0C", "Radio C");
        App.getApp().getDaoSession().getConnectConfigDao().insert(new ConnectConfig(null, 1, "", "Radio C", radio.address, "1001", true, false, 1000, 0));
        PreferenceHelper.getInstance("sp_app").putBoolean("show_guide_page", true);
        UserInfo user = new UserInfo();
        user.userId = "1001";
        user.key = "k";
        UserCache.instance().saveUserInfo(user);
    }

    /**
     * DeviceCommander, a singleton, outlives the app of the test before, whose database it would
     * still write: it is pointed at this app's database.
     */
    public static void commanderOnThisDatabase() {
        // Each field of DeviceCommander whose type is a DAO gets the result of the DaoSession
        // getter that takes no parameters and returns exactly that type. Fields of other types are
        // left alone, and a reflection failure stops the test as an IllegalStateException.
        DaoSession session = App.getApp().getDaoSession();
        for (Field field : DeviceCommander.class.getDeclaredFields()) {
            for (Method getter : DaoSession.class.getMethods()) {
                if (getter.getParameterCount() == 0 && getter.getReturnType() == field.getType() && AbstractDao.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    try {
                        field.set(DeviceCommander.getInstance(), getter.invoke(session));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** Connects the radio, opens its detail screen and gives the channel tab the whole screen. */
    private Phone openChannelTab() {
        // The first tap connects and the second opens the detail screen. CH4 on screen means group
        // 1's list has loaded, and expanding all gives the list the whole screen.
        phone = Phone.boot().grant("all").waitMs(1500).tap("Radio C").waitMs(1500).tap("Radio C");
        until(() -> phone.find("CH4") != null);
        return phone.tap("btn_expand_all");
    }

    /** Lets time pass until the screen shows what is asked, for at most ten seconds. */
    private void until(BooleanSupplier shown) {
        // Polls 100 times, 100 ms apart, and returns without failing. The caller's assertion
        // reports a timeout.
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            phone.waitMs(100);
        }
    }

    /**
     * Formats the resource with the given arguments, such as the group number in the section
     * header.
     */
    private static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /**
     * Counts the command 10009 frames the radio received. Comparing counts shows whether the app
     * asked the radio for a group again.
     */
    private int queries() {
        return Collections.frequency(radio.received, 10009);
    }

    @Test
    public void listsTheGroupAndSwitchesTheRadiosGroup() {
        openChannelTab();
        RecyclerView list = (RecyclerView) phone.find("rv_channel_list");
        // Group 1 has 16 rows, CH3 sits at 409.7750, and the header names group 1.
        assertEquals(phone.screen(), 16, list.getAdapter().getItemCount());
        assertTrue(phone.screen(), phone.find("CH3") != null && phone.find("409.7750") != null);
        assertEquals(text(R.string.current_using_ch_group, 1), ((TextView) phone.find("tv_current_group_section")).getText().toString());

        // The second radio button switches the radio to 0x0100, the first channel of group 2.
        phone.tap("btn_switch_channel_group").tap("radio_button2").waitMs(500);
        assertEquals(0x0100, radio.current);
        phone.back();
        // Group 2 has no edited channels, so its first row reads as unedited and CH3 is gone.
        until(() -> phone.find(text(R.string.channel_please_edit)) != null);
        assertEquals(text(R.string.current_using_ch_group, 2), ((TextView) phone.find("tv_current_group_section")).getText().toString());
        assertNull(phone.find("CH3"));
        assertEquals(text(R.string.channel_please_edit), ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // the rotary knob: its first item is group 1, whose 16 channels are cached, so the radio is not asked again
        int asked = queries();
        // past the 800 ms in which the app takes no second tap
        phone.waitMs(800).tap("btn_switch_channel_group");
        ((ViewGroup) phone.find("circle_menu_layout")).getChildAt(0).findViewById(R.id.id_circle_menu_item_image).performClick();
        // After the knob's click the radio is back on 0x0000 and the first radio button is
        // checked.
        phone.waitMs(700);
        assertEquals(0x0000, radio.current);
        assertTrue(((RadioButton) phone.find("radio_button1")).isChecked());
        phone.back();
        // Back on the tab, group 1's rows return without any new 10009 frame.
        until(() -> phone.find("CH3") != null);
        assertTrue(phone.screen(), phone.find("CH3") != null);
        assertEquals(asked, queries());
    }

    @Test
    public void channelSetOnTheRadioMovesTheHighlight() {
        openChannelTab();
        // The highlight is checked by text colour: the current channel's name uses
        // text_select_color and the other names do not.
        int selected = RuntimeEnvironment.getApplication().getColor(R.color.text_select_color);
        // Switching on the radio side moves the current channel to CH3 of group 1 without the app
        // asking.
        radio.switchChannel(0x0002);
        phone.waitMs(300);
        assertEquals(selected, ((TextView) phone.find("CH3")).getCurrentTextColor());
        assertNotEquals(selected, ((TextView) phone.find("CH1")).getCurrentTextColor());

        // a channel of another group brings that group's list and header
        radio.switchChannel(0x0101);
        until(() -> phone.find("CH3") == null);
        assertEquals(text(R.string.current_using_ch_group, 2), ((TextView) phone.find("tv_current_group_section")).getText().toString());
        assertNull(phone.screen(), phone.find("CH3"));

        // a group that is neither cached nor sent: none of the rows of the group before stays
        radio.silent = true;
        // 0x0201 lies in group 3. The header follows it even though the silent radio sends no
        // list.
        radio.switchChannel(0x0201);
        phone.waitMs(300);
        assertEquals(text(R.string.current_using_ch_group, 3), ((TextView) phone.find("tv_current_group_section")).getText().toString());
        assertNull(phone.screen(), phone.find(text(R.string.channel_please_edit)));
    }

    @Test
    public void unansweredSwitchKeepsTheGroup() {
        openChannelTab();
        // The silent radio lets the switch time out. 3500 ms later a toast reports the failure,
        // the first button stays checked and the header still reads group 1.
        radio.silent = true;
        phone.tap("btn_switch_channel_group").tap("radio_button2").waitMs(3500);
        assertEquals(text(R.string.switch_failed), phone.toast());
        assertTrue(((RadioButton) phone.find("radio_button1")).isChecked());
        phone.back();
        assertEquals(text(R.string.current_using_ch_group, 1), ((TextView) phone.find("tv_current_group_section")).getText().toString());
    }
}
