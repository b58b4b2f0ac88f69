package com.brivatia.sunlogin.ui.more;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.util.PermissionUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A deep link that starts the app names a page of the Mine tab: after the sign-in, that page opens. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void exchangeLinkOpensTheExchangePageAfterTheSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a user who has granted the app's permissions before
        Shadows.shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        StandInServer.startForApp();
        Intent link = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse("https://link.example/exchange"));
        UiTesting.main = Robolectric.buildActivity(Main.class, link).setup().get();
        UiTesting.toLoginPage();
        UiTesting.logIn("alice", "alice-pass-1");
        // the Mine tab opens the link's page 0.3 s after it shows (the app's clock runs on while the test waits)
        UiTesting.waitFor(() -> UiTesting.current() instanceof TabMoreExchangeUI);
        assertEquals(TabMoreExchangeUI.class, UiTesting.current().getClass());
    }
}
