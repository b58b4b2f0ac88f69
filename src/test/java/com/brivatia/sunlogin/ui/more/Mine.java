package com.brivatia.sunlogin.ui.more;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.start.LaunchApp;
import com.brivatia.sunlogin.ui.UiTesting;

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
     * Ends the run as the process would end (a test's @After): the pages' requests under way are answered first
     * (LaunchApp.settle), so none reaches the next test's Application before it is pointed at the stand-in.
     */
    static void endProcess() {
        LaunchApp.settle();
    }
}
