package com.zaldemex.link.ui.device.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldemex.host.Phone;
import com.zaldemex.host.Radio;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.link.App;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.R;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.ConnectConfig;
import com.zaldemex.link.entity.DeviceConfig;
import com.zaldemex.link.entity.DeviceContact;
import com.zaldemex.link.entity.DeviceReceiveGroup;
import com.zaldemex.link.ui.device.activity.DeviceDetailActivity;
import com.zaldemex.link.ui.device.encrypt.VerifyPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailFragmentTest {

    private Phone phone;
    private Radio radio;

    /** The app's screens close, so none of them hears the next test's radio. */
    @After
    public void closeTheApp() {
        for (Activity shown; phone != null && (shown = phone.activity()) != null; phone.settle()) {
            shown.finish();
        }
    }

    /** A saved radio, logged in on the Devices tab. */
    @Before
    public void savedRadio() {
        Radio.clear();
        radio = Radio.add("C4:7F:51:00:00:0A", "Radio A");
        App.getApp().getDaoSession().getConnectConfigDao().insert(new ConnectConfig(null, 1, "", "Radio A", radio.address, "1001", true, false, 1000, 0));
        PreferenceHelper.getInstance("sp_app").putBoolean("show_guide_page", true);
        UserInfo user = new UserInfo();
        user.userId = "1001";
        user.key = "k";
        UserCache.instance().saveUserInfo(user);
    }

    /** Connects to the radio (an earlier test's app reconnects it by itself), then taps its row to open it. */
    private Phone openTheRadio() {
        phone = Phone.boot().grant("all").waitMs(1500);
        if (!radio.linked()) {
            phone.tap("Radio A").waitMs(1500);
        }
        assertTrue(radio.linked());
        return phone.tap("Radio A").waitMs(1000);
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void aPasswordOnTheRadioIsAskedBeforeItsPageAndAWrongOneIsRefused() {
        radio.password = "1234";
        openTheRadio().type("et_password", "4321").tap("btn_action");
        assertTrue(phone.activity() instanceof VerifyPasswordActivity);
        assertEquals(string(R.string.psd_input_error_pls_reinput), text("tv_error_tips"));

        phone.type("et_password", "1234").tap("btn_action").waitMs(1000);
        assertTrue(phone.screen(), phone.activity() instanceof DeviceDetailActivity);
        assertEquals("Radio A", text("tv_title"));

        radio.off();
        phone.waitMs(1000);
        assertNotNull(phone.screen(), phone.find(string(R.string.reconnect)));
    }

    @Test
    public void firmwareUpTo0x000D0008OpensThePageWithoutAskingThePassword() {
        radio.password = "1234";
        radio.state.setVerMCU(0x000D0008);
        openTheRadio();
        assertTrue(phone.screen(), phone.activity() instanceof DeviceDetailActivity);
    }

    @Test
    public void thePageShowsTheRadiosChannelCallIdAndBatteryAndFollowsTheRadio() {
        openTheRadio().waitMs(1000);
        assertTrue(phone.screen(), phone.activity() instanceof DeviceDetailActivity);
        assertEquals("409.7500", text("tv_current_freq"));
        assertEquals("CH1", text("tv_current_name"));
        assertEquals(String.valueOf(radio.params.getUserCallId()), text("tv_id_value"));
        ImageView battery = (ImageView) phone.find("iv_device_power");
        assertEquals(8000, battery.getDrawable().getLevel());

        radio.switchChannel(0x0002);
        radio.battery(40);
        phone.waitMs(500);
        assertEquals("409.7750", text("tv_current_freq"));
        assertEquals("CH3", text("tv_current_name"));
        assertEquals(4000, battery.getDrawable().getLevel());
    }

    @Test
    public void backupCopiesTheRadiosChannelsParametersAndContactsIntoANewConfig() {
        String mirror = AppConstants.UUID_CEE7_NO_DASH;
        long group = DaoUtils.saveReceiveGroup(new DeviceReceiveGroup(null, "1001", mirror, radio.deviceId, "1", "Team"));
        DaoUtils.saveContact(new DeviceContact(null, "1001", mirror, group, 1, 101, "Ann"));
        DaoUtils.saveContact(new DeviceContact(null, "1001", mirror, 0, 1, 102, "Bob"));
        openTheRadio().tap("ib_right").waitMs(8000);
        assertEquals(string(R.string.config_backup_success), phone.toast());
        List<DeviceConfig> configs = DaoUtils.loadDeviceConfigs("1001");
        assertEquals(1, configs.size());
        String id = configs.get(0).getConfigId();
        assertEquals(48, DaoUtils.loadChannels(id).size());
        assertEquals(radio.params.getUserCallId(), DaoUtils.findDeviceParam(id).getUserCallId());
        List<DeviceReceiveGroup> groups = DaoUtils.loadReceiveGroups(id);
        assertEquals("Team", groups.get(0).getGroupName());
        assertEquals("Ann", groups.get(0).getContactList().get(0).getCallName());
        assertEquals("Bob", DaoUtils.loadPendingContacts(id).get(0).getCallName());

        phone.back().waitMs(500).tap("Configurations").waitMs(500);
        assertNotNull(phone.screen(), phone.find(configs.get(0).getConfigName()));
    }
}
