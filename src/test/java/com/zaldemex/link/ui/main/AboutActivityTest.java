/*
 * Opens About from the main screen's side menu after a logged-in boot, and checks the version text
 * it shows.
 */
package com.zaldemex.link.ui.main;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zaldemex.host.Phone;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void moreThenAboutShowsTheAppVersion() {
        // ib_left opens the menu; More and then About lead to AboutActivity.
        Phone phone = MainActivityTest.bootLoggedIn().tap("ib_left").tap("item_more").tap("item_about");
        assertEquals(AboutActivity.class, phone.activity().getClass());
        assertEquals("Version 1.0.0", ((TextView) phone.find("tv_version_name")).getText().toString());
    }
}
