package com.brivatia.sunlogin.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.ui.UiTesting;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback, from the About page: the message is required and reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class TabMoreFeedbackUITest {

    private static TabMoreFeedbackUI open() throws Exception {
        FragmentUI home = Mine.open();
        UiTesting.click(home, R.id.tabmore_about_button);
        UiTesting.waitFor(() -> UiTesting.current() instanceof AboutSettingUI);
        UiTesting.click(UiTesting.current(), R.id.tabmore_feedback_button);
        UiTesting.waitFor(() -> UiTesting.current() instanceof TabMoreFeedbackUI);
        return (TabMoreFeedbackUI) UiTesting.current();
    }

    @Test
    public void emptyMessageIsRefusedThenTheMessageIsSentAndThePageCloses() throws Exception {
        TabMoreFeedbackUI page = open();
        int empty = UiTesting.requestCount();
        UiTesting.click(page, R.id.feedback_commit);
        assertEquals(UiTesting.string(R.string.str_input_content), ShadowToast.getTextOfLatestToast());
        assertTrue(UiTesting.requestsSince(empty).stream().noneMatch(r -> r.contains("/feedback/")));
        UiTesting.type(page, R.id.feedback_content, "the list is slow");
        UiTesting.type(page, R.id.feedback_ways, "alice@example.test");
        int before = UiTesting.requestCount();
        UiTesting.click(page, R.id.feedback_commit);
        UiTesting.waitFor(() -> UiTesting.current() != page);
        assertEquals("[GET /feedback/create?account=alice&mobile=alice%40example.test&content=the+list+is+slow]", UiTesting.requestsSince(before).stream().filter(r -> r.contains("/feedback/")).collect(java.util.stream.Collectors.toList()).toString());
        assertEquals(UiTesting.string(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }
}
