/*
 * Drives the splash screen's routing and its permission prompt. The routing test reuses one Phone,
 * so its steps must run in this order. A fresh start goes to the guide. The "show_guide_page" flag
 * in "sp_app" then sends it to login. A cached user then sends it to the main screen.
 */
package com.zaldemex.link.ui.main;

import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.await;
import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.text;
import static com.zaldemex.link.ui.main.tabs.MyFragmentTest.bootToMe;
import static com.zaldemex.link.ui.main.tabs.MyFragmentTest.phoneAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaldemex.host.ApiServer;
import com.zaldemex.host.Phone;
import com.zaldemex.link.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    @Test
    public void checkForUpdatesSaysThisVersionIsTheNewest() throws Exception {
        File apk = File.createTempFile("app-1", ".apk");
        ApiServer.offerVersion("android", 1, "1.0.0", "", apk);
        Phone phone = bootToMe(phoneAccount("13300000001")).tap("item_more").tap("item_check_update");

        String newest = RuntimeEnvironment.getApplication().getString(R.string.update_latest_version_v, "1.0.0");
        await(phone, () -> newest.equals(phone.toast()));
        assertEquals(newest, phone.toast());
        assertNull(phone.find(text(R.string.common_download)));
    }
}
