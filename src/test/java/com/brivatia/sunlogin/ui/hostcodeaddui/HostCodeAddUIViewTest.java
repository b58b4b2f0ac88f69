package com.brivatia.sunlogin.ui.hostcodeaddui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hostdetailui.HostDetailUIView;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.hostlist.TabDevicesFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding a computer by its code from the device list's add menu: an empty code is refused, a code no computer has
 * is a host that can't be reached, a computer's code adds it and Mine's host count follows (the server's notice).
 */
@RunWith(RobolectricTestRunner.class)
public class HostCodeAddUIViewTest {

    @Test
    public void aComputersCodeAddsItAndMineCountsItWhileAnEmptyOrUnknownCodeDoesNot() throws Exception {
        UiTesting.signIn("erin", "erin-pass-5");
        UiTesting.click(R.id.btn_host_list_set);
        UiTesting.waitFor(() -> "2/10".equals(hostCount()));
        UiTesting.click(R.id.btn_host_list_list);
        UiTesting.click(R.id.rl_lately_add);
        UiTesting.click(R.id.pop_add_host);
        UiTesting.clickText(UiTesting.string(R.string.host_add_fast));
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostCodeAddUIView);

        int before = UiTesting.requestCount();
        UiTesting.click(UiTesting.current(), R.id.send_request_btn);
        assertTrue(UiTesting.dialogText(), UiTesting.dialogText().contains(UiTesting.string(R.string.fast_code_empty)));
        // the add begins with the plan check (GET /service/used); the list's own refresh may still arrive meanwhile
        assertTrue(UiTesting.requestsSince(before).stream().noneMatch(r -> r.startsWith("GET /service/used")));
        UiTesting.clickText(UiTesting.string(R.string.Confirm));

        UiTesting.type(UiTesting.current(), R.id.mitebex_input, "899 123 456");
        UiTesting.click(UiTesting.current(), R.id.send_request_btn);
        UiTesting.waitFor(() -> UiTesting.dialogText().contains(UiTesting.string(R.string.mitebex_hostoffline)));
        UiTesting.clickText(UiTesting.string(R.string.Confirm));

        UiTesting.type(UiTesting.current(), R.id.mitebex_input, "811 000 001");
        UiTesting.click(UiTesting.current(), R.id.send_request_btn);
        UiTesting.waitFor(() -> UiTesting.dialogText().contains(UiTesting.string(R.string.host_add_success)));
        UiTesting.clickText(UiTesting.string(R.string.host_lan_add_edit));
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostDetailUIView);
        // the host's settings page loads the server's record of the host (its title shows then), which the list shows
        UiTesting.waitFor(() -> UiTesting.texts(UiTesting.current().getView()).contains(UiTesting.string(R.string.Setting)));

        UiTesting.click(UiTesting.current(), R.id.g_headtitle_leftback_button);
        UiTesting.click(UiTesting.current(), R.id.g_headtitle_leftback_button);
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostListUI && TabDevicesFragmentTest.hostNames().contains("Lab PC"));
        assertTrue(TabDevicesFragmentTest.hostNames().toString(), TabDevicesFragmentTest.hostNames().contains("Lab PC"));
        UiTesting.click(R.id.btn_host_list_set);
        UiTesting.waitFor(() -> "3/10".equals(hostCount()));
        assertEquals("3/10", hostCount());
    }

    /** Mine's count of the account's hosts against its plan's. */
    private static String hostCount() {
        return ((TextView) UiTesting.find(UiTesting.current().getView(), R.id.host_number)).getText().toString();
    }
}
