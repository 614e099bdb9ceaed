/*
 * Tests the feedback screen. Text with a valid email reaches ApiServer's feedback list, and the
 * app returns to the main screen with a success toast. Blank text or a malformed email only shows
 * a toast and nothing is sent.
 */
package com.zaldemex.link.ui.profile;

import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.awaitScreen;
import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.text;
import static com.zaldemex.link.ui.main.tabs.MyFragmentTest.bootToMe;
import static com.zaldemex.link.ui.main.tabs.MyFragmentTest.phoneAccount;
import static org.junit.Assert.assertEquals;

import com.zaldemex.host.ApiServer;
import com.zaldemex.host.Phone;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.link.R;
import com.zaldemex.link.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    private static List<ApiServer.Feedback> feedbackOf(UserInfo user) {
        // ApiServer keeps the feedback of every test in one static list for the whole JVM, so
        // entries are filtered by this user's id. feedback() hands back a copy, so each call sees
        // the list as it is at that moment.
        return ApiServer.feedback().stream().filter(f -> user.userId.equals(f.userId)).collect(Collectors.toList());
    }

    @Test
    public void feedbackWithAnEmailReachesTheServerAndTheScreenCloses() {
        UserInfo user = phoneAccount("13500000001");
        Phone phone = bootToMe(user).tap("item_feedback")
                .type("et_desc", "The squelch setting is hard to find").type("et_email", "me@example.org").tap("btn_commit");
        // The send completes asynchronously, so the test waits for the main screen before checking
        // the toast and the server.
        awaitScreen(phone, MainActivity.class);

        assertEquals(MainActivity.class, phone.activity().getClass());
        assertEquals(text(R.string.feedback_success), phone.toast());
        assertEquals(1, feedbackOf(user).size());
        assertEquals("The squelch setting is hard to find", feedbackOf(user).get(0).message);
        assertEquals("me@example.org", feedbackOf(user).get(0).email);
    }

    @Test
    public void blankTextOrABadEmailIsNotSent() {
        UserInfo user = phoneAccount("13500000002");
        // Three spaces count as blank: the app shows the empty-content toast instead of sending.
        Phone phone = bootToMe(user).tap("item_feedback").type("et_desc", "   ").tap("btn_commit");
        assertEquals(text(R.string.feedback_comtent_not_null), phone.toast());

        // "me@" fails the app's email check. The 500 ms wait lets the toast appear before it is
        // read.
        phone.type("et_desc", "Channel names get cut").type("et_email", "me@").tap("btn_commit").waitMs(500);
        assertEquals(text(R.string.email_format_not_right), phone.toast());
        assertEquals(FeedBackActivity.class, phone.activity().getClass());
        // ApiServer itself only requires a message and would store any email, so an empty list
        // shows the app stopped both sends.
        assertEquals(0, feedbackOf(user).size());
    }
}
