/*
 * Checks the guide pages on a boot with no guide flag stored: the use-now button only shows on the
 * last page, and tapping it stores the flag and opens the login screen.
 */
package com.zaldemex.link.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zaldemex.host.Phone;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.link.ui.account.activity.LoginActivity2;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void useNowOnTheLastPageStoresTheFlagAndOpensLogin() {
        Phone phone = Phone.boot().grant("all").waitMs(1500);
        // On the first page the button is not shown at all.
        assertNull(phone.find("use_immediately_btn"));
        // One swipe left reaches the last page.
        phone.swipe("guide_viewpager", "left").tap("use_immediately_btn");
        assertTrue(PreferenceHelper.getInstance("sp_app").contains("show_guide_page"));
        assertEquals(LoginActivity2.class, phone.activity().getClass());
    }
}
