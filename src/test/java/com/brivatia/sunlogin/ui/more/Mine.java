package com.brivatia.sunlogin.ui.more;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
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
}
