package com.brivatia.sunlogin.ui.hostfunctionui;

import static org.junit.Assert.assertTrue;

import app.fragment.Pages;
import app.remote.HostLoginFragment;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A remote desktop session from an online host's row: its login reaches the native engine's stand-in and shows its failure. */
@RunWith(RobolectricTestRunner.class)
public class HostFunctionUIViewTest {

    @Test
    public void aDesktopSessionFromTheListShowsThatItFailed() throws Exception {
        UiTesting.signIn("dave", "dave-pass-4");
        UiTesting.click(R.id.btn_host_list_list);
        UiTesting.clickText("Bravo PC");
        String desktop = UiTesting.string(R.string.desktop_control);
        UiTesting.waitFor(() -> Pages.current() instanceof HostFunctionUIView && UiTesting.texts(Pages.current().getView()).contains(desktop));
        UiTesting.clickText(desktop);
        // the phone is on mobile data: the session's warning, continued
        UiTesting.clickText(UiTesting.string(R.string.Continue));
        UiTesting.waitFor(() -> Pages.current() instanceof HostLoginFragment);
        UiTesting.type(R.id.hostlogin_content_view, "bravo-access");
        UiTesting.click(R.id.hostlogon_login_button);
        UiTesting.waitFor(() -> UiTesting.inWindows(R.id.resend_view) != null);
        assertTrue(UiTesting.inWindows(R.id.host_add_resend).isShown());
    }
}
