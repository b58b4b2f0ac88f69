package com.brivatia.sunlogin.ui.more;

import android.view.View;
import android.widget.CheckBox;
import androidx.viewpager.widget.ViewPager;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.SplashUI;
import com.brivatia.sunlogin.start.LaunchApp;
import com.brivatia.sunlogin.ui.LoginUI.AccountLoginUIView;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.PermissionUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Test support for the Mine tab's pages: alice signed in from the start by touch (UiTesting.signIn), then the device list's Mine tab. */
final class Mine {
    private Mine() {
    }

    /** The device list (HostListUI) with its Mine tab shown; the tab's views are in its view tree. */
    static FragmentUI open() throws Exception {
        UiTesting.signIn("alice", "alice-pass-1");
        FragmentUI home = UiTesting.current();
        UiTesting.click(home, R.id.btn_host_list_set);
        return home;
    }

    /**
     * From the first screen of a program that the test started itself (UiTesting.main), signs alice in by touch as
     * UiTesting.signIn does after its own start: the guide, the policy popup, the account login page; the device list.
     */
    static FragmentUI signIn() throws Exception {
        // a user who has granted the app's permissions before
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getPermissions());
        if (UiTesting.current() instanceof SplashUI) {
            View start = UiTesting.find(UiTesting.current().getView(), R.id.start_control);
            ViewPager guide = (ViewPager) UiTesting.find(UiTesting.current().getView(), R.id.view_pager);
            for (int i = 0; i < guide.getAdapter().getCount() && !start.isShown(); i++) {
                UiTesting.swipe(guide);
            }
            UiTesting.tap(start);
        }
        UiTesting.click(R.id.agree);
        if (UiTesting.inWindows(R.id.close_view) != null) {
            UiTesting.click(R.id.close_view);
        }
        UiTesting.click(UiTesting.current(), R.id.iv_login_account);
        UiTesting.waitFor(() -> UiTesting.current() instanceof AccountLoginUIView);
        FragmentUI login = UiTesting.current();
        UiTesting.type(login, R.id.editUsername, "alice");
        UiTesting.type(login, R.id.login_psw, "alice-pass-1");
        UiTesting.tap(UiTesting.find(login.getView(), R.id.cb_agree_privacy));
        UiTesting.click(login, R.id.buttonConnect);
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostListUI);
        return UiTesting.current();
    }

    /**
     * Ends the run as the process would end (a test's @After): the pages' requests under way are answered first
     * (LaunchApp.settle), so none reaches the next test's Application before it is pointed at the stand-in.
     */
    static void endProcess() {
        LaunchApp.settle();
    }
}
