package app.fragment;

import android.os.Bundle;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.start.LaunchApp;
import com.brivatia.sunlogin.ui.UiTesting;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test support: the program's start, then its pages opened through Main's page manager as startFragment does. */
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

    /** Signs alice in through the account login page, as a user does; true once the page has been left. */
    public static boolean login() throws Exception {
        app.login2.AccountLoginFragment page = open(app.login2.AccountLoginFragment.class, null);
        fillLogin(page, "alice", "alice-pass-1");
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
