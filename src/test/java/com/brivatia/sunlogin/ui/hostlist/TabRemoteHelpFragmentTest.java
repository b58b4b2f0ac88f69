package com.brivatia.sunlogin.ui.hostlist;

import static org.junit.Assert.assertEquals;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Remote help by a partner's code and its password, typed on the remote-help tab. */
@RunWith(RobolectricTestRunner.class)
public class TabRemoteHelpFragmentTest {

    @Test
    public void aComputersCodeReachesTheRemoteControlEngine() throws Exception {
        // dave's Bravo PC: the server finds it, the phone on mobile data is warned, and the engine's stand-in can't connect
        askForHelp("711 000 002");
        UiTesting.waitFor(() -> UiTesting.dialogText().contains(UiTesting.string(R.string.Continue)));
        UiTesting.clickText(UiTesting.string(R.string.Continue));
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

    private static void askForHelp(String code) throws Exception {
        UiTesting.signIn("erin", "erin-pass-5");
        UiTesting.click(R.id.btn_host_list_remote);
        UiTesting.type(R.id.et_fast_code, code);
        UiTesting.type(R.id.et_fast_auth_code, "x1y2");
        UiTesting.click(R.id.btn_fast_code_remote);
    }
}
