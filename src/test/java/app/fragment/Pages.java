package app.fragment;

import android.os.Bundle;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.start.LaunchApp;
import com.brivatia.sunlogin.ui.UiTesting;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test support for the BaseFragment pages: reached by touch from the start (home, loginPage), or, where no touch
 * reaches a page, opened through Main's page manager as startFragment does (open).
 */
public final class Pages {
    public static Main main;

    public static Main start() throws Exception {
        main = (Main) LaunchApp.start(RuntimeEnvironment.getApplication());
        UiTesting.main = main;
        return main;
    }

    public static <T extends BaseFragment> T open(Class<T> page, Bundle args) throws Exception {
        if (main == null || main.getApplication() != RuntimeEnvironment.getApplication()) {
            start();
        }
        main.getPageManager().navigate(page, args == null ? new Bundle() : args, 4, null, false, true);
        ShadowLooper.idleMainLooper();
        return page.cast(main.getPageManager().getCurrentFragment());
    }

    /**
     * From the device list that alice's sign-in shows (UiTesting.signIn), by touch, to this generation's home
     * (HostListFragment2): her Hall plug, which runs older firmware than the server offers, updated; the update's
     * Confirm opens that home (SocketUpgradeFragment.backToHome).
     */
    public static void home() {
        app.socket.PlugPagesTest.openPowerOnDevice("Hall plug", com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIView.class);
        UiTesting.waitFor(() -> UiTesting.dialogText().contains(UiTesting.string(com.brivatia.sunlogin.R.string.use_tips)));
        UiTesting.clickText(UiTesting.string(com.brivatia.sunlogin.R.string.agree_and_continue));
        UiTesting.waitFor(() -> UiTesting.dialogText().contains(UiTesting.string(com.brivatia.sunlogin.R.string.firmware_update_title)));
        UiTesting.click(com.brivatia.sunlogin.R.id.btn_update);
        UiTesting.click(com.brivatia.sunlogin.R.id.upgrade);
        UiTesting.waitFor(() -> UiTesting.dialogText().contains(UiTesting.string(com.brivatia.sunlogin.R.string.upgrade_success)));
        UiTesting.clickText(UiTesting.string(com.brivatia.sunlogin.R.string.Confirm));
        UiTesting.waitFor(() -> current() instanceof app.devicelist.HostListFragment2);
    }

    /**
     * From the start by touch to this generation's phone-code login page: alice signed in, her way to its home (home),
     * then Me > Setting > Account > the exit. The page starts the carrier's one-key login, whose stand-in fails.
     */
    public static app.login2.PhoneLoginFragment phoneLoginPage() throws Exception {
        UiTesting.signedIn();
        home();
        click(current(), com.brivatia.sunlogin.R.id.btn_host_list_set);
        click(current(), com.brivatia.sunlogin.R.id.setting_view);
        UiTesting.click(com.brivatia.sunlogin.R.id.rt_more_account);
        UiTesting.waitFor(() -> current() instanceof me.AccountManagementFragment);
        click(current(), com.brivatia.sunlogin.R.id.g_headtitle_right_button);
        UiTesting.waitFor(() -> current() instanceof app.login2.PhoneLoginFragment);
        return (app.login2.PhoneLoginFragment) current();
    }

    /** From the start by touch to this generation's account login page: the phone-code login page's Account login. */
    public static app.login2.AccountLoginFragment loginPage() throws Exception {
        phoneLoginPage();
        UiTesting.clickText(UiTesting.string(com.brivatia.sunlogin.R.string.account_login));
        UiTesting.waitFor(() -> current() instanceof app.login2.AccountLoginFragment);
        return (app.login2.AccountLoginFragment) current();
    }

    /** The account signed in through that login page (loginPage), as a user does; true once its home shows. */
    public static boolean login(String account, String password) throws Exception {
        fillLogin(loginPage(), account, password);
        return waitFor(() -> current() instanceof app.devicelist.HostListFragment2);
    }

    /** Types the account and password into the fields that show, ticks the privacy box, touches the login button. */
    public static void fillLogin(BaseFragment page, String user, String password) {
        type(page, com.brivatia.sunlogin.R.id.editUsername, user);
        type(page, com.brivatia.sunlogin.R.id.login_psw, password);
        android.widget.CheckBox privacy = (android.widget.CheckBox) UiTesting.find(page.mView, com.brivatia.sunlogin.R.id.cb_agree_privacy);
        if (!privacy.isChecked()) {
            UiTesting.tap(privacy);
        }
        click(page, com.brivatia.sunlogin.R.id.buttonConnect);
    }

    /** Types into the page's field, which has to show as a touch on it would need. */
    public static void type(BaseFragment page, int id, String text) {
        ((android.widget.TextView) UiTesting.shown(UiTesting.find(page.mView, id))).setText(text);
    }

    /** The top page: of the active stack, else the root page (the home page hosts its tabs in stacks of its own). */
    public static BaseFragment current() {
        BaseFragment top = main.getPageManager().getCurrentFragment();
        return top != null ? top : main.getPageManager().getRootTop();
    }

    /** Opens the page and reports whether the stand-in server got a request whose path starts with the given text. */
    public static boolean requests(Class<? extends BaseFragment> page, Bundle args, String request) throws Exception {
        int before = com.brivatia.server.StandInServer.current().requests().size();
        open(page, args);
        return waitFor(() -> {
            java.util.List<String> all = com.brivatia.server.StandInServer.current().requests();
            return all.subList(Math.min(before, all.size()), all.size()).stream().anyMatch(r -> r.startsWith(request));
        });
    }

    /** Touches the page's view: only one that shows, with a word or an image (UiTesting.tap). */
    public static void click(BaseFragment page, int id) {
        UiTesting.tap(UiTesting.find(page.mView, id));
    }

    /** Lets the main thread (its clock going on) and the request threads run until the condition holds (Await.until). */
    public static boolean waitFor(BooleanSupplier done) {
        com.brivatia.sunlogin.Await.until(done);
        return done.getAsBoolean();
    }
}
