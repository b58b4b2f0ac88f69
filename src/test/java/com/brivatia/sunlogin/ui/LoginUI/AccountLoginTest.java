package com.brivatia.sunlogin.ui.LoginUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.fragment.Pages;
import app.hostdetail.HostDetailFragment;
import app.hostdetail.HostNameEditFragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.interfaces.BaseWebViewCallBack;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.start.LaunchApp;
import com.brivatia.sunlogin.ui.AccountManagementUI;
import com.brivatia.sunlogin.ui.RegisterComplete;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.RegisterUI.RegisterUIView;
import com.brivatia.sunlogin.ui.guide.generation.NoviceUIView;
import com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.security.SecurityUIView;
import com.brivatia.sunlogin.ui.thirdlogin.EnterpriseLoinUIView;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.PermissionUtils;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs from the program's start, as a user does them by touch (guide, policy, login screen and its
 * account-login entry), against the stand-in server's accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private Main main;

    @Test
    public void accountLoginOpensTheDeviceListAndKeepsTheTokenNotThePassword() throws Exception {
        openAccountLogin();
        login("alice", "alice-pass-1");
        UiTesting.waitFor(() -> current() instanceof HostListUI);
        RecyclerView list = current().getView().findViewById(R.id.rv);
        UiTesting.waitFor(() -> listed(list).contains("Home laptop"));
        assertTrue(listed(list).containsAll(Arrays.asList("Office PC", "Home laptop", "Rack KVM")));
        // the saved account holds the tokens; no password is kept for the pages to send
        assertTrue(ContextHolder.getContext().getAccountManager().getTokenWithAccount("alice").contains("refresh_token"));
        assertEquals("", ContextHolder.getContext().getPassword());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysOnTheLoginPage() throws Exception {
        openAccountLogin();
        login("alice", "not-her-password");
        UiTesting.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.account_or_pwd_error), ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof AccountLoginUIView);
    }

    @Test
    public void theNextStartSignsInWithTheStoredLogin() throws Exception {
        openAccountLogin();
        login("bob", "bob-pass-2");
        UiTesting.waitFor(() -> current() instanceof HostListUI);
        main = (Main) LaunchApp.start(RuntimeEnvironment.getApplication());
        UiTesting.waitFor(() -> current() instanceof HostListUI);
        assertTrue(current() instanceof HostListUI);
    }

    @Test
    public void exitInMyAccountOpensTheLoginPageAndTheNextStartStaysThere() throws Exception {
        main = UiTesting.signIn("alice", "alice-pass-1");
        openHostSettings("Office PC");
        UiTesting.click(R.id.g_headtitle_leftback_button);
        UiTesting.waitFor(() -> Pages.current() instanceof HostFunctionUIView);
        UiTesting.click(R.id.g_headtitle_leftback_button);
        UiTesting.waitFor(() -> current() instanceof HostListUI);
        exitFromMyAccount();
        assertEquals(LoginUIView.class, current().getClass());
        main = UiTesting.loginPage();
        UiTesting.waitFor(() -> current() instanceof LoginUIView || current() instanceof HostListUI);
        assertEquals(LoginUIView.class, current().getClass());

        // another account on the same phone: its own hosts are its own (their names can be edited)
        UiTesting.logIn("dave", "dave-pass-4");
        openHostSettings("Bravo PC");
        UiTesting.clickText(UiTesting.string(R.string.editor_host_info));
        UiTesting.waitFor(() -> Pages.current() instanceof HostNameEditFragment);
    }

    /** Mine > Settings > My account > Exit: the login page. */
    private void exitFromMyAccount() {
        click(R.id.btn_host_list_set);
        click(R.id.setting_view);
        click(R.id.rt_more_account);
        UiTesting.waitFor(() -> current() instanceof AccountManagementUI);
        UiTesting.click(current(), R.id.g_headtitle_right_button);
        UiTesting.waitFor(() -> current() instanceof LoginUIView);
    }

    private static void openHostSettings(String host) {
        UiTesting.clickText(host);
        UiTesting.waitFor(() -> Pages.current() instanceof HostFunctionUIView);
        UiTesting.click(R.id.g_headtitle_right_rl);
        UiTesting.waitFor(() -> Pages.current() instanceof HostDetailFragment);
    }

    @Test
    public void aLoginFromANewDeviceIsCheckedWithACodeAndGoesOn() throws Exception {
        openAccountLogin();
        login("carol", "carol-pass-3");
        UiTesting.waitFor(() -> current() instanceof SecurityUIView);
        UiTesting.slide((SeekBar) UiTesting.onScreen(R.id.sb_progress));
        UiTesting.waitFor(() -> StandInServer.current().store.lastCode("13800000003") != null);
        type(R.id.captcha_code, StandInServer.current().store.lastCode("13800000003"));
        click(R.id.commit);
        UiTesting.waitFor(() -> current() instanceof HostListUI);
        assertTrue(current() instanceof HostListUI);

        // the phone is trusted now: after an exit, her next login asks for no code
        exitFromMyAccount();
        click(R.id.iv_login_account);
        UiTesting.waitFor(() -> current() instanceof AccountLoginUIView);
        login("carol", "carol-pass-3");
        UiTesting.waitFor(() -> current() instanceof HostListUI || current() instanceof SecurityUIView);
        assertEquals(HostListUI.class, current().getClass());
    }

    @Test
    public void aNewAccountRegistersWithTheCodeSentToItsPhoneAndSignsIn() throws Exception {
        openAccountLogin();
        click(R.id.ll_register_link);
        UiTesting.waitFor(() -> current() instanceof RegisterUIView);
        click(R.id.agree);
        type(R.id.edt_account_register_account, "erin-1");
        type(R.id.edt_account_register_pwd, "erin-pass-5");
        type(R.id.edt_account_register_verify_account, "13800000005");
        click(R.id.btn_account_register_send_phone_captcha);
        UiTesting.waitFor(() -> StandInServer.current().store.lastCode("13800000005") != null);
        type(R.id.edt_account_register_phone_captcha, StandInServer.current().store.lastCode("13800000005"));
        click(R.id.btn_register);
        UiTesting.waitFor(() -> current() instanceof RegisterComplete);
        click(R.id.g_headtitle_right_button);
        // signed in, the device list opens its guide for an account with no devices yet
        UiTesting.waitFor(() -> current() instanceof NoviceUIView);
        assertEquals("erin-1", StoreManager.loginInfo.getAccount());
    }

    @Test
    public void companyLoginOpensTheServersPageForThisClientAndSignsInWithItsAnswer() throws Exception {
        openLoginPage();
        click(R.id.cb_agree_privacy);
        click(R.id.iv_login_company);
        UiTesting.waitFor(() -> current() instanceof EnterpriseLoinUIView);
        WebView web = current().getView().findViewById(R.id.webView);
        // the web view's own part (no renderer runs here): load the page, post its form, run its script's call
        String page = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(fetch(page, null).contains("messageHandlers.loginSuccess"));
        String answer = fetch(page, "account=bob&password=bob-pass-2");
        ((BaseWebViewCallBack) Shadows.shadowOf(web).getJavascriptInterface("messageHandlers")).loginSuccess(answer);
        UiTesting.waitFor(() -> current() instanceof HostListUI);
        assertEquals("bob", StoreManager.loginInfo.getAccount());
    }

    @Test
    public void aCodeSentToThePhoneSignsIn() throws Exception {
        openLoginPage();
        type(R.id.editUsername, "13800000001");
        click(R.id.btn_get_captcha);
        UiTesting.waitFor(() -> StandInServer.current().store.lastCode("13800000001") != null);
        type(R.id.et_captcha, StandInServer.current().store.lastCode("13800000001"));
        click(R.id.cb_agree_privacy);
        click(R.id.buttonConnect);
        UiTesting.waitFor(() -> current() instanceof HostListUI);
        assertEquals("alice", StoreManager.loginInfo.getAccount());
    }

    @Test
    public void aNewNumberSignsInWithTheCodeSentToItAndIsRegistered() throws Exception {
        openLoginPage();
        type(R.id.editUsername, "13800000006");
        click(R.id.btn_get_captcha);
        UiTesting.waitFor(() -> StandInServer.current().store.lastCode("13800000006") != null);
        type(R.id.et_captcha, StandInServer.current().store.lastCode("13800000006"));
        click(R.id.cb_agree_privacy);
        click(R.id.buttonConnect);
        // the server knows no account with this number: the page registers it with the same code
        UiTesting.waitFor(() -> current() instanceof RegisterComplete);
        click(R.id.g_headtitle_right_button);
        UiTesting.waitFor(() -> current() instanceof NoviceUIView);
        assertEquals("13800000006", StoreManager.loginInfo.getAccount());
    }

    @Test
    public void theCancelIconOfTheRegisteredPageGoesOnAsItsCompleteButtonDoes() throws Exception {
        openLoginPage();
        type(R.id.editUsername, "13800000247");
        click(R.id.btn_get_captcha);
        UiTesting.waitFor(() -> StandInServer.current().store.lastCode("13800000247") != null);
        type(R.id.et_captcha, StandInServer.current().store.lastCode("13800000247"));
        click(R.id.cb_agree_privacy);
        click(R.id.buttonConnect);
        UiTesting.waitFor(() -> current() instanceof RegisterComplete);
        UiTesting.waitFor(() -> current().getView().findViewById(R.id.iv_register_cancel).isShown());
        click(R.id.iv_register_cancel);
        UiTesting.waitFor(() -> current() instanceof NoviceUIView);
        assertEquals("13800000247", StoreManager.loginInfo.getAccount());
    }

    @Test
    public void cancellingThePolicyAsksOnceMoreAndNotNowClosesTheApp() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getPermissions());
        main = (Main) LaunchApp.start(RuntimeEnvironment.getApplication());
        UiTesting.main = main;
        View start = UiTesting.find(current().getView(), R.id.start_control);
        ViewPager guide = (ViewPager) UiTesting.find(current().getView(), R.id.view_pager);
        while (!start.isShown() && guide.getCurrentItem() < guide.getAdapter().getCount() - 1) {
            UiTesting.swipe(guide);
        }
        UiTesting.tap(start);
        click(R.id.cancel);
        assertTrue(UiTesting.dialogText().contains(main.getString(R.string.policy_cancel_tips)));
        // "view the agreement" goes back to the policy, which still waits for an answer
        UiTesting.clickText(main.getString(R.string.dialog_view_agreement));
        assertTrue(UiTesting.inWindows(R.id.agree) != null);
        click(R.id.cancel);
        UiTesting.clickText(main.getString(R.string.dialog_not_used_temporarily));
        assertTrue(main.isFinishing());
    }

    /** The start, the guide swiped to its last page and its button, the policy agreed, then the account-login entry. */
    private void openAccountLogin() throws Exception {
        openLoginPage();
        click(R.id.iv_login_account);
        UiTesting.waitFor(() -> current() instanceof AccountLoginUIView);
    }

    /** The start as a new user goes through it (UiTesting.loginPage): the guide, the policy agreed, the login screen. */
    private void openLoginPage() throws Exception {
        main = UiTesting.loginPage();
        assertEquals(LoginUIView.class, current().getClass());
    }

    private void login(String account, String password) {
        type(R.id.editUsername, account);
        type(R.id.login_psw, password);
        click(R.id.cb_agree_privacy);
        click(R.id.buttonConnect);
    }

    private FragmentUI current() {
        return main.getLocalManager().getCurrentUI();
    }

    /** Touches the view that a user sees (UiTesting.click: only one that shows, with a word or an image). */
    private static void click(int id) {
        UiTesting.click(id);
    }

    /** Types into the field that a user sees, which has to show (UiTesting.type). */
    private static void type(int id, String text) {
        UiTesting.type(id, text);
    }

    /** The server's answer to a GET, or to a POST of the form given. */
    private static String fetch(String address, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The texts of the list's rows, each row made and bound as the list shows it. */
    @SuppressWarnings("unchecked")
    private static List<String> listed(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            out.addAll(texts(row.itemView));
        }
        return out;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
