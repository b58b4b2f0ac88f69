package com.brivatia.sunlogin.ui.LoginUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Signing in from the program's start with an account and password, as a user does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginDraft {

    @Test
    public void accountLoginReachesTheDeviceListWithTheAccountsHosts() throws Exception {
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> e.printStackTrace(System.out));
        Main main = openAccountLogin();
        login(main, "alice", "alice-pass-1");
        waitFor(() -> current(main) instanceof HostListUI);
        System.out.println("CURRENT " + current(main) + " stack " + main.getLocalManager().getStackCount() + " " + main.getLocalManager().getCurrentStackUI());
        LaunchApp.print(main.getWindow().getDecorView(), "");
        System.out.println("REQUESTS " + StandInServer.current().requests());
        RecyclerView rv = current(main).getView().findViewById(R.id.rv);
        waitFor(() -> listed(rv).contains("Office PC"));
        List<String> texts = listed(rv);
        System.out.println("TEXTS " + texts);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("OUTSIDE " + StandInServer.current().outsideAddresses());
        assertTrue(texts.contains("Home laptop"));
        assertTrue(StandInServer.current().outsideAddresses().isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        Main main = openAccountLogin();
        login(main, "alice", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("REQUESTS " + StandInServer.current().requests());
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("DIALOG " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        System.out.println("CURRENT " + current(main));
        assertTrue(current(main) instanceof AccountLoginUIView);
    }

    /** The start (guide read), the login screen's policy agreed, then its account-login entry. */
    private static Main openAccountLogin() throws Exception {
        // a user who has granted the app's permissions before
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(com.brivatia.sunlogin.util.PermissionUtils.getPermissions());
        LaunchApp.start(RuntimeEnvironment.getApplication());
        Main main = (Main) LaunchApp.start(RuntimeEnvironment.getApplication());
        assertEquals(LoginUIView.class, current(main).getClass());
        View agree = inWindows(R.id.agree);
        System.out.println("AGREE " + agree);
        agree.performClick();
        ShadowLooper.idleMainLooper();
        current(main).getView().findViewById(R.id.iv_login_account).performClick();
        waitFor(() -> current(main) instanceof AccountLoginUIView);
        System.out.println("CURRENT " + current(main));
        return main;
    }

    private static void login(Main main, String account, String password) {
        View page = current(main).getView();
        ((EditText) page.findViewById(R.id.editUsername)).setText(account);
        ((EditText) page.findViewById(R.id.login_psw)).setText(password);
        ((CheckBox) page.findViewById(R.id.cb_agree_privacy)).setChecked(true);
        page.findViewById(R.id.buttonConnect).performClick();
        try {
            java.lang.reflect.Field f = com.brivatia.sunlogin.util.CallRelLogin.class.getDeclaredField("listener");
            f.setAccessible(true);
            Object orig = f.get(com.brivatia.sunlogin.util.CallRelLogin.getInstance());
            Object proxy = java.lang.reflect.Proxy.newProxyInstance(orig.getClass().getClassLoader(), orig.getClass().getInterfaces(), (o, m, a) -> {
                if (a != null && a.length > 0 && a[0] instanceof Throwable) ((Throwable) a[0]).printStackTrace(System.out);
                return m.invoke(orig, a);
            });
            f.set(com.brivatia.sunlogin.util.CallRelLogin.getInstance(), proxy);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A shown view of any window (the activity's, a popup's). */
    private static View inWindows(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View v = windows.getRootView(name).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    private static FragmentUI current(Main main) {
        return main.getLocalManager().getCurrentUI();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The texts of the list's rows, each row made and bound as the list shows it. */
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
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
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
