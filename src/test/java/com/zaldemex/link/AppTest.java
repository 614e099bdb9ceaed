/*
 * Boots the app under Robolectric with a saved identity and checks that exactly one new login
 * reaches the test server without any user step.
 */
package com.zaldemex.link;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zaldemex.host.ImServer;
import com.zaldemex.host.Phone;
import com.zaldemex.im.DB.sp.LoginSp;
import com.zaldemex.im.DB.sp.SystemConfigSp;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * App.onCreate has run and asked for IMService; the binding completes once the main looper
     * runs. The identity and login server a former login saved are stored before that, as a restart
     * finds them, and the app logs in by itself.
     */
    @Test
    public void savedIdentityLogsInAtStart() {
        new LoginSp(RuntimeEnvironment.getApplication()).setLoginInfo(ImServer.DEMO_ACCOUNT, ImServer.DEMO_PWD);
        // SystemConfigSp needs init before its setter is used, and the login server must be stored
        // before boot so the automatic login has a target.
        SystemConfigSp.instance().init(RuntimeEnvironment.getApplication());
        SystemConfigSp.instance().setStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER, ImServer.url());
        int logins = ImServer.logins().size();
        Phone phone = Phone.boot();
        // Polls at most 50 times at 100 ms each, about five seconds, and stops as soon as the
        // login count changes; counting from the earlier total leaves out logins already recorded.
        for (int i = 0; i < 50 && ImServer.logins().size() == logins; i++) {
            phone.waitMs(100);
        }
        assertEquals(logins + 1, ImServer.logins().size());
    }
}
