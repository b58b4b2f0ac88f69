package com.brivatia.sunlogin.ui.guide.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.RegisterComplete;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.guide.android.GuideAndroidInstallUI;
import com.brivatia.sunlogin.ui.hostcodeaddui.HostCodeAddUIView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The novice guide of an empty device list (a number new to the server, signed in by its code): each path opens its own add guide. */
@RunWith(RobolectricTestRunner.class)
public class NoviceUIViewTest {

    @Test
    public void pcAndAndroidPathsOpenTheirGuides() throws Exception {
        UiTesting.loginPage();
        UiTesting.type(R.id.editUsername, "13800000007");
        UiTesting.click(R.id.btn_get_captcha);
        UiTesting.waitFor(() -> StandInServer.current().store.lastCode("13800000007") != null);
        UiTesting.type(R.id.et_captcha, StandInServer.current().store.lastCode("13800000007"));
        UiTesting.click(R.id.cb_agree_privacy);
        UiTesting.click(R.id.buttonConnect);
        UiTesting.waitFor(() -> UiTesting.current() instanceof RegisterComplete);
        UiTesting.click(R.id.g_headtitle_right_button);
        UiTesting.waitFor(() -> UiTesting.current() instanceof NoviceUIView);
        NoviceUIView guide = (NoviceUIView) UiTesting.current();
        UiTesting.clickText(UiTesting.string(R.string.Cancel)); // the Bluetooth tip over it
        UiTesting.click(guide, R.id.layout_remote_pc);
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostAddSwitchUI);
        assertEquals(HostAddSwitchUI.class, UiTesting.current().getClass());
        // its ways to add a computer, without the local network's search, which this page does not offer
        assertFalse(UiTesting.texts(UiTesting.current().getView()).contains(UiTesting.string(R.string.LAN_DISCOVERY_TITLE)));

        // its access-code way, which the server's plan for a new account lets through
        UiTesting.click(UiTesting.current(), R.id.rl_recognizeCode_add);
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostCodeAddUIView);

        UiTesting.main.onBackPressed(); // the back key
        UiTesting.waitFor(() -> UiTesting.current() == guide);
        UiTesting.click(guide, R.id.layout_remote_android);
        UiTesting.waitFor(() -> UiTesting.current() instanceof GuideAndroidInstallUI);
        assertEquals(GuideAndroidInstallUI.class, UiTesting.current().getClass());
    }
}
