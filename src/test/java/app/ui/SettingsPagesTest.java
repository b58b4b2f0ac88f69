package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ToggleButton;
import app.fragment.Pages;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "Mine" side: settings, signed in as alice (the channel page: HostFunctionUIViewTest). */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    @Before
    public void signIn() throws Exception {
        UiTesting.signedIn();
        Pages.home();
    }

    @Test
    public void settingsPageShowsTheAccountAndIconStyleAsTheServerGivesThem() throws Exception {
        // from the home page's Mine tab, its settings row
        Pages.click(Pages.current(), R.id.btn_host_list_set);
        Pages.click(Pages.current(), R.id.setting_view);
        assertTrue(Pages.waitFor(() -> Pages.current() instanceof MoreSettingFragment));
        // alice signed in as "alice"; the server's answer names her "Alice"
        TextView account = Pages.current().getView().findViewById(R.id.tabmore_account_name);
        assertEquals("Alice", UiTesting.shown(account).getText().toString());
        // the host icon style: the server gives alice none of her own, so its first offered, "Classic"
        TextView style = Pages.current().getView().findViewById(R.id.tabmore_host_avatar_style);
        assertTrue(Pages.waitFor(() -> "Classic".contentEquals(style.getText())));
        UiTesting.shown(style);
        // the host notices by WeChat: on until the server answers (none saved), then off, as no WeChat account is bound
        ToggleButton notices = Pages.current().getView().findViewById(R.id.tabmore_host_online_notice_togglebutton);
        assertTrue(Pages.waitFor(() -> !notices.isChecked()));
        UiTesting.shown(notices);
    }
}
