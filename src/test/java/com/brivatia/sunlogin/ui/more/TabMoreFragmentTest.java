package com.brivatia.sunlogin.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.ui.UiTesting;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Mine tab: its rows open their pages, and "Learn more" opens the member page. */
@RunWith(RobolectricTestRunner.class)
public class TabMoreFragmentTest {

    @Test
    public void rowsOpenTheirPages() throws Exception {
        FragmentUI home = Mine.open();
        int[] rows = {R.id.setting_view, R.id.tabmore_about_button, R.id.tab_more_my_download};
        Class<?>[] pages = {TabMoreSettingUI.class, AboutSettingUI.class, TabMoreMyDownloadUI.class};
        for (int i = 0; i < rows.length; i++) {
            UiTesting.click(home, rows[i]);
            UiTesting.waitFor(() -> UiTesting.current() != home);
            assertEquals(pages[i], UiTesting.current().getClass());
            UiTesting.click(UiTesting.current(), R.id.g_headtitle_leftback_button);
            UiTesting.waitFor(() -> UiTesting.current() == home);
        }
    }

    @Test
    public void learnMoreOpensTheMemberPage() throws Exception {
        FragmentUI home = Mine.open();
        UiTesting.click(home, R.id.btn_lean_more);
        UiTesting.waitFor(() -> UiTesting.current() instanceof GooglePayUI);
        assertTrue(UiTesting.current().getView().findViewById(R.id.webView).isShown());
    }
}
