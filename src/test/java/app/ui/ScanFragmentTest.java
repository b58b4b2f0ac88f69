package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import app.fragment.Pages;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.more.TabMoreScanUITest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home's scan page (Add, Scan) fed a picture from the album: a web-login session's QR code is signed in. */
@RunWith(RobolectricTestRunner.class)
public class ScanFragmentTest {

    @Test
    public void aWebLoginCodeFromTheAlbumSignsTheSessionIn() throws Exception {
        UiTesting.signedIn();
        Pages.home();
        Pages.waitFor(() -> UiTesting.find(Pages.current().getView(), R.id.rl_lately_add).getVisibility() == View.VISIBLE);
        Pages.click(Pages.current(), R.id.rl_lately_add);
        UiTesting.click(R.id.pop_add_scan);
        assertTrue(Pages.waitFor(() -> Pages.current() instanceof ScanFragment));
        String qr = StandInServer.current().store.newWebLogin();
        String key = qr.substring(qr.indexOf("key=") + 4);
        Pages.click(Pages.current(), R.id.iv_scan_pic);
        TabMoreScanUITest.answerPick(qr);
        UiTesting.waitFor(() -> Pages.current() instanceof WebLoginFragment);
        Pages.click(Pages.current(), R.id.login);
        Pages.waitFor(() -> "alice".equals(StandInServer.current().store.webLogins.get(key)));
        assertEquals("alice", StandInServer.current().store.webLogins.get(key));
    }

    /** A login code cut short (its Base64 incomplete): its text is shown to copy or open. */
    @Test
    public void aDamagedLoginCodeShowsItsText() throws Exception {
        UiTesting.signedIn();
        Pages.home();
        Pages.waitFor(() -> UiTesting.find(Pages.current().getView(), R.id.rl_lately_add).getVisibility() == View.VISIBLE);
        Pages.click(Pages.current(), R.id.rl_lately_add);
        UiTesting.click(R.id.pop_add_scan);
        assertTrue(Pages.waitFor(() -> Pages.current() instanceof ScanFragment));
        Pages.click(Pages.current(), R.id.iv_scan_pic);
        TabMoreScanUITest.answerPick("scan_login.12345");
        UiTesting.waitFor(() -> UiTesting.inWindows(R.id.scan_result) != null);
        assertEquals("scan_login.12345", ((TextView) UiTesting.inWindows(R.id.scan_result)).getText().toString());
    }
}
