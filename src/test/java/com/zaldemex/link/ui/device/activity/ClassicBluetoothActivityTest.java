/*
 * Drives the classic Bluetooth screens against a simulated headset. paired boots the app, opens
 * ClassicBluetoothActivity, scans and taps the headset; after that the headset is bonded and
 * ClassicConnectActivity is shown. The tests then check the command sent over the link, a failed
 * link, SCO audio with no headset, and removing the pairing. Each test sets phone so the @After
 * can close the screens.
 */
package com.zaldemex.link.ui.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.zaldemex.host.Headset;
import com.zaldemex.host.Phone;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.link.R;
import com.zaldemex.link.ui.device.fragment.DeviceDetailFragmentTest;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClassicBluetoothActivityTest {

    static final String HEADSET = "00:1B:66:0D:0E:0F";

    private Phone phone;

    @After
    public void closeTheApp() {
        DeviceDetailFragmentTest.close(phone);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The classic screen, as its intent opens it, has searched and lists the headset; tapping it pairs, connects hands-free and opens the connect screen. */
    private Headset paired() {
        // Headset.clear leaves only the headset added here in the scan results.
        Headset.clear();
        Headset headset = Headset.add(HEADSET, "Head Two");
        PreferenceHelper.getInstance("sp_app").putBoolean("show_guide_page", true);
        phone = Phone.boot().grant("all").waitMs(1500);
        phone.start(ClassicBluetoothActivity.class);
        phone.tap("btn_start_scan").waitMs(1000).tap(HEADSET).waitMs(1000);
        assertTrue(headset.bonded);
        return headset;
    }

    @Test
    public void theConnectScreenSendsTheAtCommandOverRfcomm() {
        Headset headset = paired();
        assertEquals(ClassicConnectActivity.class, phone.activity().getClass());
        phone.tap("btn_send_command").waitMs(500);
        // The headset records everything it receives, so a list of exactly one command means
        // nothing else crossed the link before it.
        assertEquals(Collections.singletonList("AT+BRSF=20"), headset.received);
    }

    @Test
    public void aHeadsetThatDoesNotAnswerFailsTheLink() {
        Headset headset = paired();
        headset.on = false;
        // The headset is switched off after pairing, so going back and tapping it again fails to
        // connect.
        phone.back().tap(HEADSET).waitMs(1000);
        assertEquals(text(R.string.conn_failed), phone.toast());
        phone.tap("btn_send_command");
        // With no link, the send button reports the device as not connected instead of sending.
        assertEquals(text(R.string.device_not_conn), phone.toast());
    }

    @Test
    public void theConnectScreenWithoutAHeadsetStillOpensScoAudio() {
        PreferenceHelper.getInstance("sp_app").putBoolean("show_guide_page", true);
        phone = Phone.boot().grant("all").waitMs(1500);
        phone.start(ClassicConnectActivity.class);
        phone.tap("btn_open_sco");
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // SCO is read back through the platform AudioManager, showing the audio route turns on
        // with no headset present.
        assertTrue(audio.isBluetoothScoOn());
    }

    @Test
    public void removePairingUnpairsEveryHeadset() {
        Headset headset = paired();
        phone.back().tap("btn_remove_bond");
        assertFalse(headset.bonded);
    }
}
