package com.brivatia.sunlogin.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.entity.SPKeyCode;
import com.brivatia.sunlogin.util.SPUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The settings page: the host avatar style chosen from the server's list, the account's host online notices. */
@RunWith(RobolectricTestRunner.class)
public class TabMoreSettingUITest {

    private static FragmentUI settings() throws Exception {
        UiTesting.click(Mine.open(), R.id.setting_view);
        UiTesting.waitFor(() -> UiTesting.current() instanceof TabMoreSettingUI);
        // the page shows the account's settings once the server has answered
        Mine.settle();
        return UiTesting.current();
    }

    @After
    public void endProcess() throws Exception {
        Mine.endProcess();
    }

    @Test
    public void hostAvatarStyleIsChosenFromTheServersList() throws Exception {
        FragmentUI settings = settings();
        UiTesting.click(settings, R.id.rt_more_host_avatar);
        UiTesting.waitFor(() -> UiTesting.current() instanceof TabMoreHostAvatarListUI
                && ((ListView) UiTesting.current().getView().findViewById(R.id.host_avatar_list)).getCount() > 0);
        ListView styles = UiTesting.current().getView().findViewById(R.id.host_avatar_list);
        assertEquals(2, styles.getCount());
        Shadows.shadowOf(styles).performItemClick(1);
        UiTesting.click(UiTesting.current(), R.id.g_headtitle_leftback_button);
        UiTesting.waitFor(() -> UiTesting.current() == settings);
        assertEquals("Flat", ((TextView) settings.getView().findViewById(R.id.tabmore_host_avatar_style)).getText().toString());
    }

    @Test
    public void hostOnlineNoticesStayOffOnceSwitchedOff() throws Exception {
        FragmentUI settings = settings();
        ToggleButton notices = settings.getView().findViewById(R.id.tabmore_host_online_notice_togglebutton);
        assertTrue(notices.isChecked());
        int before = UiTesting.requestCount();
        UiTesting.click(settings, R.id.tabmore_host_online_notice_togglebutton);
        UiTesting.waitFor(() -> UiTesting.requestsSince(before).stream().anyMatch(r -> r.contains("/passport/config.save")));
        UiTesting.waitFor(() -> "0".equals(SPUtils.getString(SPKeyCode.getNoticeHostOnOff(), "1", settings.getActivity()))
                || ShadowToast.getTextOfLatestToast() != null);
        assertFalse(notices.isChecked());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
