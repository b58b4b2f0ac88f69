package com.brivatia.sunlogin.ui.more;

import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.start.LaunchApp;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.PermissionUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Test support for the Mine tab's pages: the start, the guide, the policy popup and the account login page as a
 * user goes through them (alice), then the device list's Mine tab. (UiTesting.signedIn() is to do the same.)
 */
final class Mine {
    private Mine() {
    }

    /** The device list (HostListUI) with its Mine tab shown; the tab's views are in its view tree. */
    static FragmentUI open() throws Exception {
        FragmentUI home = signedIn();
        UiTesting.click(home, R.id.btn_host_list_set);
        return home;
    }

    /** The program's start, then alice signed in: the device list (HostListUI), loaded. */
    static FragmentUI signedIn() throws Exception {
        UiTesting.main = (com.brivatia.sunlogin.application.Main) LaunchApp.start(RuntimeEnvironment.getApplication());
        return signIn();
    }

    /** Touches the row or button that shows these words on the current page (once they show): the nearest clickable view around them. */
    static void clickText(String words) {
        // a list lays its rows out in the window's next frames
        UiTesting.waitFor(() -> shown(words) != null);
        View target = shown(words);
        if (target == null) {
            throw new AssertionError("no text \"" + words + "\" shows");
        }
        target.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private static View shown(String words) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        View target = withText(UiTesting.current().getView(), words);
        while (target != null && !target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        return target == null || target.getWidth() == 0 || target.getHeight() == 0 ? null : target;
    }

    private static View withText(View v, String words) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().trim().equals(words)) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) v).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** From the first screen of the started program (UiTesting.main), signs alice in; the device list (HostListUI). */
    static FragmentUI signIn() throws Exception {
        // a user who has granted the app's permissions before
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getPermissions());
        UiTesting.main.findViewById(R.id.start_control).performClick();
        inWindows(R.id.agree).performClick();
        UiTesting.click(UiTesting.current(), R.id.iv_login_account);
        UiTesting.waitFor(() -> UiTesting.current().getView().findViewById(R.id.login_psw) != null);
        View login = UiTesting.current().getView();
        ((EditText) login.findViewById(R.id.editUsername)).setText("alice");
        ((EditText) login.findViewById(R.id.login_psw)).setText("alice-pass-1");
        ((CheckBox) login.findViewById(R.id.cb_agree_privacy)).setChecked(true);
        UiTesting.click(UiTesting.current(), R.id.buttonConnect);
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostListUI);
        return UiTesting.current();
    }

    /**
     * Ends the run as the process would end (a test's @After): the pages' requests under way are answered first
     * (until the stand-in has had none for 0.5 s), so none reaches the next test's Application before it is
     * pointed at the stand-in; and the tab last shown, kept in a static (StoreManager), is forgotten, which the next
     * test's device list, in the same JVM, would otherwise open on.
     */
    static void endProcess() throws InterruptedException {
        settle();
        com.brivatia.sunlogin.manager.StoreManager.setCurrentTab(-1);
    }

    /** Lets the pages' requests under way be answered, until the stand-in has had none for 0.5 s (10 s at most). */
    static void settle() throws InterruptedException {
        for (int i = 0, count = -1; i < 20 && count != UiTesting.requestCount(); i++) {
            count = UiTesting.requestCount();
            org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(500);
        }
    }

    /** A shown view of any window (the activity's or a popup's). */
    static View inWindows(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View v = windows.getRootView(name).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("no window shows " + id);
    }
}
