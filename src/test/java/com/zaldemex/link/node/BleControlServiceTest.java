/*
 * Checks automatic reconnection at start-up. LastRun, set as the test's Application, writes the
 * state of an earlier run before the app's own onCreate: two simulated radios, a cached user in
 * sp_user and two ConnectConfig rows in link.db. Booting the phone must then link only radio B,
 * mark BleManager connected and show B's list row as connected.
 */
package com.zaldemex.link.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaldemex.host.Phone;
import com.zaldemex.host.Radio;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.link.R;
import com.zaldemex.link.TestApp;
import com.zaldemex.link.dao.ConnectConfigDao;
import com.zaldemex.link.dao.DaoMaster;
import com.zaldemex.link.dao.DbUpgradeHelper;
import com.zaldemex.link.entity.ConnectConfig;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BleControlServiceTest.LastRun.class)
public class BleControlServiceTest {

    static final String A = "C4:7F:51:00:00:1A";
    static final String B = "C4:7F:51:00:00:1B";

    /** The phone as an earlier run left it: a cached user and two saved radios, B the last used; both radios on. */
    public static class LastRun extends TestApp {
        /**
         * Everything is written before super.onCreate, so the app finds the user, the database
         * rows and the powered radios when it starts.
         */
        @Override
        public void onCreate() {
            Radio.clear();
            Radio.add(A, "Radio A");
            Radio.add(B, "Radio B");
            UserInfo user = new UserInfo();
            user.userId = "1001";
            user.key = "k";
            // commit writes synchronously, unlike apply, so the value is stored before the app
            // reads sp_user.
            getSharedPreferences("sp_user", MODE_PRIVATE).edit().putString("user_info", new Gson().toJson(user)).commit();
            Database db = new DbUpgradeHelper(this, "link.db", null).getWritableDb();
            ConnectConfigDao configs = new DaoMaster(db).newSession().getConnectConfigDao();
            // Both rows belong to user 1001, the same id as the cached user, so both count as that
            // user's radios.
            configs.insert(new ConnectConfig(null, 1, "1048602", "Radio A", A, "1001", true, false, 1000, 0));
            configs.insert(new ConnectConfig(null, 1, "1048603", "Radio B", B, "1001", true, false, 2000, 0));
            // Closes this connection so that the app opens link.db through its own helper.
            db.close();
            super.onCreate();
        }
    }

    @Test
    public void theLastRadioReconnectsOnStart() {
        PreferenceHelper.getInstance("sp_app").putBoolean("show_guide_page", true);
        Phone phone = Phone.boot().grant("all").waitMs(2000);
        assertTrue(Radio.get(B).linked());
        // A is powered but must stay unconnected, so start-up reconnects a single radio rather
        // than every saved one.
        assertFalse(Radio.get(A).connected());
        assertTrue(BleManager.getInstance().isConnected());
        // The state text sits in the same row as the name, so the row is reached as the parent of
        // the view showing Radio B.
        View row = (View) phone.find("Radio B").getParent();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.device_connected), ((TextView) row.findViewById(R.id.tv_device_state)).getText().toString());
    }
}
