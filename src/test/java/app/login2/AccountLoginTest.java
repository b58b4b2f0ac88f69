package app.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import app.fragment.Pages;
import app.ui.WechatBindFragment;
import app.util.AppContext;
import com.brivatia.sunlogin.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Test
    public void accountLoginOpensTheHomePage() throws Exception {
        assertTrue(Pages.login());
        assertTrue(AppContext.getContext().getCacheManager().getAccountNames().contains("alice"));
    }

    /** The binding page (settings, account binding) reads the WeChat account the token reply carries: none here. */
    @Test
    public void theBindingPageShowsNoWechatAccountBound() throws Exception {
        assertTrue(Pages.login());
        WechatBindFragment page = Pages.open(WechatBindFragment.class, null);
        assertEquals(page.getString(R.string.bind), ((TextView) page.getView().findViewById(R.id.weixin_bind_status)).getText().toString());
    }
}
