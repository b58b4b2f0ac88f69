package app.fragment;

import android.os.Bundle;
import android.view.View;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.start.LaunchApp;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test support: the program's start, then its pages opened through Main's page manager as startFragment does. */
public final class Pages {
    public static Main main;

    public static Main start() throws Exception {
        main = (Main) LaunchApp.start(RuntimeEnvironment.getApplication());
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

    public static void fillLogin(BaseFragment page, String user, String password) {
        ((android.widget.EditText) page.getView().findViewById(com.brivatia.sunlogin.R.id.editUsername)).setText(user);
        ((android.widget.EditText) page.getView().findViewById(com.brivatia.sunlogin.R.id.login_psw)).setText(password);
        ((android.widget.CheckBox) page.getView().findViewById(com.brivatia.sunlogin.R.id.cb_agree_privacy)).setChecked(true);
        click(page, com.brivatia.sunlogin.R.id.buttonConnect);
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

    public static void click(BaseFragment page, int id) {
        View v = page.mView.findViewById(id);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main thread and the request threads run until the condition holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
