package com.brivatia.sunlogin.ui.hostlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.manager.ScreenMirrorManager;
import com.brivatia.sunlogin.ui.UiTesting;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The remote-help tab: help by a partner's code and its password, and casting this phone's screen. */
@RunWith(RobolectricTestRunner.class)
public class TabRemoteHelpFragmentTest {

    @Test
    public void aComputersCodeReachesTheRemoteControlEngine() throws Exception {
        // dave's Bravo PC: the server finds it, and the engine's stand-in can't connect
        askForHelp("711 000 002");
        String failed = UiTesting.string(R.string.RemoteConnectFail_Content);
        UiTesting.waitFor(() -> UiTesting.dialogText().contains(failed));
        assertEquals(failed, UiTesting.dialogText().split("\\|")[0]);
    }

    @Test
    public void aCodeNoComputerHasIsOffline() throws Exception {
        askForHelp("999 000 999");
        String offline = UiTesting.string(R.string.mitebex_hostoffline);
        UiTesting.waitFor(() -> UiTesting.dialogText().contains(offline));
        assertEquals(offline, UiTesting.dialogText().split("\\|")[0]);
    }

    @Test
    public void castingThisPhonesScreenAsksToCaptureItThenWaitsForTheClientsCode() throws Exception {
        UiTesting.signIn("erin", "erin-pass-5");
        UiTesting.click(R.id.btn_host_list_remote);
        // the system's capture prompt, refused: the tab stays
        UiTesting.click(R.id.fl_screen_projection_status);
        Intent prompt = Shadows.shadowOf(UiTesting.main).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(UiTesting.main).receiveResult(prompt, Activity.RESULT_CANCELED, null);
        assertTrue(UiTesting.current() instanceof HostListUI);

        // allowed: the projection page starts this phone's client, whose stand-in can't reach its server and goes
        // offline, so no identification code or password comes to show
        UiTesting.click(R.id.fl_screen_projection_status);
        prompt = Shadows.shadowOf(UiTesting.main).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(UiTesting.main).receiveResult(prompt, Activity.RESULT_OK, new Intent());
        UiTesting.waitFor(() -> UiTesting.current() instanceof MoreScreenProjection);
        RemoteClientJNI client = ScreenMirrorManager.getInstance().getRemoteClientJNI(UiTesting.main);
        UiTesting.waitFor(() -> client.getServiceError() != 0);
        assertEquals(RemoteClientJNI.STATUS_OFFLINE, client.getServiceStatus());
        assertEquals("", text(R.id.tv_identification_code) + text(R.id.tv_verification_code));
        assertEquals(UiTesting.string(R.string.remote_help_refresh_mirror_after), text(R.id.refresh_interval));
    }

    private static String text(int id) {
        return ((TextView) UiTesting.find(UiTesting.current().getView(), id)).getText().toString();
    }

    private static void askForHelp(String code) throws Exception {
        UiTesting.signIn("erin", "erin-pass-5");
        UiTesting.click(R.id.btn_host_list_remote);
        UiTesting.type(R.id.et_fast_code, code);
        UiTesting.type(R.id.et_fast_auth_code, "x1y2");
        UiTesting.click(R.id.btn_fast_code_remote);
    }
}
