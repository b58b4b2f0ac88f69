package app.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.fragment.Pages;
import app.util.AppContext;
import app.util.LoginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Test
    public void accountLoginOpensTheHomePage() throws Exception {
        assertTrue(Pages.login());
        assertTrue(AppContext.getContext().getCacheManager().getAccountNames().contains("alice"));
    }

    @Test
    public void wrongPasswordStaysOnTheLoginPageWithTheServersRefusal() throws Exception {
        AccountLoginFragment page = Pages.open(AccountLoginFragment.class, null);
        Pages.fillLogin(page, "alice", "wrong");
        assertTrue(Pages.waitFor(() -> !LoginManager.getInstance().isLogging()));
        assertEquals(page, Pages.current());
        assertEquals("Account or password error", ShadowToast.getTextOfLatestToast());
    }
}
