package com.brivatia.sunlogin.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.ui.UiTesting;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Mine tab: its downloads row opens its page, and "Learn more" opens the member page. */
@RunWith(RobolectricTestRunner.class)
public class TabMoreFragmentTest {

    // the settings and About rows open their pages in TabMoreSettingUITest and TabMoreFeedbackUITest
    @Test
    public void myDownloadsRowOpensItsPage() throws Exception {
        FragmentUI home = Mine.open();
        UiTesting.click(home, R.id.tab_more_my_download);
        UiTesting.waitFor(() -> UiTesting.current() != home);
        assertEquals(TabMoreMyDownloadUI.class, UiTesting.current().getClass());
        UiTesting.click(UiTesting.current(), R.id.g_headtitle_leftback_button);
        UiTesting.waitFor(() -> UiTesting.current() == home);
    }

    @Test
    public void learnMoreOpensTheMemberPage() throws Exception {
        FragmentUI home = Mine.open();
        UiTesting.click(home, R.id.btn_lean_more);
        UiTesting.waitFor(() -> UiTesting.current() instanceof GooglePayUI);
        assertTrue(UiTesting.current().getView().findViewById(R.id.webView).isShown());
    }
}
