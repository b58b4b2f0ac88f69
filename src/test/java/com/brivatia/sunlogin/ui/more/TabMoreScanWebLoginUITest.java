package com.brivatia.sunlogin.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A web login by QR code: Mine, scan, a picture of the code that the stand-in server's web-login session shows; the
 * page's login signs that session in for the account, and a session signed in meanwhile shows the expired-code view.
 */
@RunWith(RobolectricTestRunner.class)
public class TabMoreScanWebLoginUITest {

    /** The web-login page for a new session's QR code, scanned from the Mine tab; the session's key. */
    private static String scanNewSession() throws Exception {
        Mine.open();
        String qr = StandInServer.current().store.newWebLogin();
        TabMoreScanUITest.albumPicture(qr);
        UiTesting.waitFor(() -> UiTesting.current() instanceof TabMoreScanWebLoginUI);
        assertTrue(UiTesting.current() instanceof TabMoreScanWebLoginUI);
        return qr.substring(qr.indexOf("key=") + 4);
    }

    @Test
    public void confirmedLoginSignsTheSessionInAndCloses() throws Exception {
        String key = scanNewSession();
        TabMoreScanWebLoginUI page = (TabMoreScanWebLoginUI) UiTesting.current();
        UiTesting.click(page, R.id.login);
        UiTesting.waitFor(() -> UiTesting.current() != page);
        assertEquals("alice", StandInServer.current().store.webLogins.get(key));
        assertEquals(UiTesting.string(R.string.login_web_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSessionSignedInMeanwhileShowsTheExpiredCode() throws Exception {
        String key = scanNewSession();
        TabMoreScanWebLoginUI page = (TabMoreScanWebLoginUI) UiTesting.current();
        StandInServer.current().store.webLogins.put(key, "bob");
        UiTesting.click(page, R.id.login);
        View expired = page.getView().findViewById(R.id.qr_time_out_view);
        UiTesting.waitFor(() -> expired.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, expired.getVisibility());
        assertEquals("bob", StandInServer.current().store.webLogins.get(key));
    }
}
