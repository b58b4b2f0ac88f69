package com.brivatia.sunlogin.ui.LoginUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.start.LaunchApp;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.PermissionUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in with account and password from the program's start, as a user does (guide, login screen, its
 * account-login entry), against the stand-in server's accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Test
    public void accountLoginOpensTheDeviceListWithTheAccountsHosts() throws Exception {
        Main main = openAccountLogin();
        login(main, "alice", "alice-pass-1");
        waitFor(() -> current(main) instanceof HostListUI);
        assertTrue(current(main) instanceof HostListUI);
        RecyclerView list = current(main).getView().findViewById(R.id.rv);
        waitFor(() -> listed(list).contains("Home laptop"));
        assertTrue(listed(list).containsAll(Arrays.asList("Office PC", "Home laptop", "Rack KVM")));
        assertEquals(Collections.emptyList(), StandInServer.current().outsideAddresses());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysOnTheLoginPage() throws Exception {
        Main main = openAccountLogin();
        login(main, "alice", "not-her-password");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.account_or_pwd_error), ShadowToast.getTextOfLatestToast());
        assertTrue(current(main) instanceof AccountLoginUIView);
    }

    /** The start, the guide's button, the login screen's policy agreed, then its account-login entry. */
    private static Main openAccountLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a user who has granted the app's permissions before
        Shadows.shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        Main main = (Main) LaunchApp.start(app);
        main.findViewById(R.id.start_control).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LoginUIView.class, current(main).getClass());
        inWindows(R.id.agree).performClick();
        ShadowLooper.idleMainLooper();
        current(main).getView().findViewById(R.id.iv_login_account).performClick();
        waitFor(() -> current(main) instanceof AccountLoginUIView);
        return main;
    }

    private static void login(Main main, String account, String password) {
        View page = current(main).getView();
        ((EditText) page.findViewById(R.id.editUsername)).setText(account);
        ((EditText) page.findViewById(R.id.login_psw)).setText(password);
        ((CheckBox) page.findViewById(R.id.cb_agree_privacy)).setChecked(true);
        page.findViewById(R.id.buttonConnect).performClick();
    }

    private static FragmentUI current(Main main) {
        return main.getLocalManager().getCurrentUI();
    }

    /** A shown view of any window (the activity's or a popup's). */
    private static View inWindows(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View v = windows.getRootView(name).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("no window shows " + id);
    }

    /** Runs the main looper (the server answers on other threads) until done, for at most 15 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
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
