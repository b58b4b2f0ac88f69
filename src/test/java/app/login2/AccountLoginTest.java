package app.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import app.fragment.Pages;
import app.forgetpassword.ForgetPasswordSecondFragment;
import app.ui.BindMobileCaptchaFragment;
import app.ui.BindMobileInfoFragment;
import app.ui.WechatBindFragment;
import com.brivatia.server.StandInServer;
import com.brivatia.server.StandInStore;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.start.LaunchApp;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.more.TabMoreSettingUI;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    /** The account saved by this page is the one the next start reads (Main, through the older account store). */
    @Test
    public void accountLoginOpensTheHomePageAndTheNextStartSignsIn() throws Exception {
        assertTrue(Pages.login("alice", "alice-pass-1"));
        Main next = (Main) LaunchApp.start(RuntimeEnvironment.getApplication());
        // the login page goes on 200 ms after the stored login's answer (the looper's clock runs on while waiting)
        UiTesting.waitFor(() -> next.getLocalManager().getCurrentUI() instanceof HostListUI);
        assertTrue(next.getLocalManager().getCurrentUI() instanceof HostListUI);
    }

    /**
     * The binding page (Mine, settings, account binding) shows the account's bound mobile (the seed's 13800000002),
     * masked; the user changes it, proving the old number and then the new one by the codes the stand-in sends.
     */
    @Test
    public void theBindingPageShowsTheBoundMobileMaskedAndChangesIt() throws Exception {
        UiTesting.signIn("bob", "bob-pass-2");
        UiTesting.click(R.id.btn_host_list_set);
        UiTesting.click(R.id.setting_view);
        UiTesting.waitFor(() -> UiTesting.current() instanceof TabMoreSettingUI);
        UiTesting.click(R.id.rt_more_account_bind);
        UiTesting.waitFor(() -> Pages.current() instanceof WechatBindFragment);
        TextView mobile = (TextView) UiTesting.shown(Pages.current().getView().findViewById(R.id.tv_mobile_num));
        // ViewUtils.maskPhoneNumber: (\d{3})\d{4}(\d{4}) -> $1****$2
        assertEquals("138****0002", mobile.getText().toString());
        StandInStore store = StandInServer.current().store;
        UiTesting.click(R.id.tv_bind_mobile_status);
        UiTesting.waitFor(() -> Pages.current() instanceof BindMobileInfoFragment);
        UiTesting.click(R.id.btn_modify);
        UiTesting.waitFor(() -> Pages.current() instanceof ForgetPasswordSecondFragment);
        UiTesting.click(R.id.get_codes);
        UiTesting.waitFor(() -> store.hasCode("13800000002"));
        UiTesting.type(R.id.codes, store.lastCode("13800000002"));
        UiTesting.click(R.id.buttonNext);
        UiTesting.waitFor(() -> Pages.current() instanceof BindMobileCaptchaFragment);
        UiTesting.type(R.id.et_phone_num, "13900000002");
        UiTesting.click(R.id.btn_get_captcha);
        UiTesting.waitFor(() -> store.hasCode("13900000002"));
        UiTesting.type(R.id.et_captcha, store.lastCode("13900000002"));
        UiTesting.click(R.id.btn_bind);
        UiTesting.waitFor(() -> Pages.current() instanceof WechatBindFragment
                && "139****0002".equals(((TextView) Pages.current().getView().findViewById(R.id.tv_mobile_num)).getText().toString()));
        assertEquals("13900000002", store.findAccount("bob").mobile);
    }
}
