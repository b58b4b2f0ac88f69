package com.brivatia.sunlogin.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.brivatia.sunlogin.Await;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.entity.SPKeyCode;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The settings page: the host avatar style chosen from the server's list, the account's host online notices, personalised ads. */
@RunWith(RobolectricTestRunner.class)
public class TabMoreSettingUITest {

    private static FragmentUI settings() throws Exception {
        UiTesting.click(Mine.open(), R.id.setting_view);
        UiTesting.waitFor(() -> UiTesting.current() instanceof TabMoreSettingUI);
        return UiTesting.current();
    }

    @Test
    public void hostAvatarStyleIsChosenFromTheServersList() throws Exception {
        FragmentUI settings = settings();
        TextView style = settings.getView().findViewById(R.id.tabmore_host_avatar_style);
        // the page shows the account's style once the server has answered
        UiTesting.waitFor(() -> "Classic".equals(style.getText().toString()));
        UiTesting.click(settings, R.id.rt_more_host_avatar);
        UiTesting.waitFor(() -> UiTesting.current() instanceof TabMoreHostAvatarListUI
                && ((ListView) UiTesting.current().getView().findViewById(R.id.host_avatar_list)).getCount() > 0);
        ListView styles = UiTesting.current().getView().findViewById(R.id.host_avatar_list);
        assertEquals(2, styles.getCount());
        UiTesting.clickText("Flat");
        UiTesting.click(UiTesting.current(), R.id.g_headtitle_leftback_button);
        UiTesting.waitFor(() -> UiTesting.current() == settings);
        assertEquals("Flat", style.getText().toString());
    }

    /** A style the account chose on another client that this list doesn't offer: none is selected, and back leaves the list. */
    @Test
    public void backFromTheStyleListLeavesItWhenTheAccountsStyleIsNotOffered() throws Exception {
        FragmentUI home = Mine.open();
        Await.value(RequestServerUtils.setOneNotificationState("alice", "alice-pass-1", "1.0", "", null, null, "3"));
        UiTesting.click(home, R.id.setting_view);
        UiTesting.waitFor(() -> UiTesting.current() instanceof TabMoreSettingUI);
        FragmentUI settings = UiTesting.current();
        UiTesting.click(settings, R.id.rt_more_host_avatar);
        UiTesting.waitFor(() -> UiTesting.current() instanceof TabMoreHostAvatarListUI
                && ((ListView) UiTesting.current().getView().findViewById(R.id.host_avatar_list)).getCount() > 0);
        UiTesting.click(UiTesting.current(), R.id.g_headtitle_leftback_button);
        UiTesting.waitFor(() -> UiTesting.current() == settings);
    }

    @Test
    public void hostOnlineNoticesShowTheAccountsStateAndStayOnOnceSwitchedOn() throws Exception {
        FragmentUI home = Mine.open();
        // since alice signed in here, she has switched the notices off on another device
        Await.value(RequestServerUtils.setAllNotificationState("alice", "alice-pass-1", "1.0", "", "0"));
        UiTesting.click(home, R.id.setting_view);
        UiTesting.waitFor(() -> UiTesting.current() instanceof TabMoreSettingUI);
        FragmentUI settings = UiTesting.current();
        ToggleButton notices = settings.getView().findViewById(R.id.tabmore_host_online_notice_togglebutton);
        // with none saved the page shows them on until the server has answered its own request: then off
        UiTesting.waitFor(() -> !notices.isChecked());
        assertFalse(notices.isChecked());
        UiTesting.click(settings, R.id.tabmore_host_online_notice_togglebutton);
        UiTesting.waitFor(() -> "1".equals(SPUtils.getString(SPKeyCode.getNoticeHostOnOff(), "0", settings.getActivity()))
                || ShadowToast.getTextOfLatestToast() != null);
        assertTrue(notices.isChecked());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** Personalised ads: switched off only once the popup is confirmed, back on at a touch; the switch shows which. */
    @Test
    public void personalisedAdsSwitchOffThroughThePopupAndOnAtOnce() throws Exception {
        FragmentUI settings = settings();
        View adSwitch = settings.getView().findViewById(R.id.tabmore_personalize_recommend);
        assertEquals(R.drawable.camera_detail_switch_on, shownImage(adSwitch));
        UiTesting.click(settings, R.id.tabmore_personalize_recommend);
        UiTesting.click(R.id.button_cancel);
        assertEquals(R.drawable.camera_detail_switch_on, shownImage(adSwitch));
        UiTesting.click(settings, R.id.tabmore_personalize_recommend);
        UiTesting.click(R.id.button_ok);
        assertEquals(R.drawable.camera_detail_normal_switch_off, shownImage(adSwitch));
        UiTesting.click(settings, R.id.tabmore_personalize_recommend);
        assertEquals(R.drawable.camera_detail_switch_on, shownImage(adSwitch));
    }

    /** Only the rows this page wires show: not those of security notices, adverts, empty groups, text as key presses, host authorisation. */
    @Test
    public void rowsThatOnlyTheOtherSettingsPageWiresDoNotShow() throws Exception {
        View page = settings().getView();
        UiTesting.shown(page.findViewById(R.id.rt_more_account));
        for (int row : new int[] {R.id.rl_device_safe_notify, R.id.rl_advert_notify, R.id.rl_show_empty_group,
                R.id.rl_switch_str_out, R.id.rl_host_list_auth_manage}) {
            assertFalse(UiTesting.describe(page.findViewById(row)), page.findViewById(row).isShown());
        }
    }

    private static int shownImage(View v) {
        return Shadows.shadowOf(v.getBackground()).getCreatedFromResId();
    }
}
