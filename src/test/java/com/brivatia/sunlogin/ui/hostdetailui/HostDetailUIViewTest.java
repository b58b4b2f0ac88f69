package com.brivatia.sunlogin.ui.hostdetailui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.HostTurnOnUI;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.hostlist.TabDevicesFragmentTest;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An offline host's settings, from its row in the device list: renamed, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class HostDetailUIViewTest {

    @Test
    public void anOfflineHostIsRenamedThenDeleted() throws Exception {
        UiTesting.signIn("erin", "erin-pass-5");
        UiTesting.click(R.id.btn_host_list_list);
        UiTesting.clickText("Erin's old PC");
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostTurnOnUI);
        UiTesting.click(UiTesting.current(), R.id.g_headtitle_right_rl);
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostDetailUIView);
        // the page's own load of the host's details ends first (its title then reads Setting): its answer, the old name,
        // would replace the renamed host
        TextView title = UiTesting.current().getView().findViewById(R.id.g_headtitle_title_textview);
        UiTesting.waitFor(() -> UiTesting.string(R.string.Setting).contentEquals(title.getText()));

        UiTesting.click(UiTesting.current(), R.id.editor_host_info);
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostEditorInfoView);
        UiTesting.type(UiTesting.current(), R.id.edit_hostName, "Attic PC");
        UiTesting.click(UiTesting.current(), R.id.g_headtitle_right_button);
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostDetailUIView);
        UiTesting.waitFor(() -> UiTesting.texts(UiTesting.current().getView()).contains("Attic PC"));
        assertTrue(UiTesting.texts(UiTesting.current().getView()).contains("Attic PC"));

        UiTesting.click(UiTesting.current(), R.id.delHostDeatil);
        assertTrue(UiTesting.dialogText(), UiTesting.dialogText().contains("Attic PC"));
        UiTesting.clickText(UiTesting.string(R.string.Confirm));
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostListUI && TabDevicesFragmentTest.hostNames().contains("Erin's PC")
                && !TabDevicesFragmentTest.hostNames().contains("Erin's old PC"));
        List<String> left = TabDevicesFragmentTest.hostNames();
        assertTrue(left.toString(), left.contains("Erin's PC") && !left.contains("Attic PC") && !left.contains("Erin's old PC"));
    }

    @Test
    public void aRenameTheServerRefusesKeepsTheOldName() throws Exception {
        UiTesting.signIn("erin", "erin-pass-5");
        StandInServer server = StandInServer.current();
        String remoteId = server.store.findAccount("erin").hosts.stream()
                .filter(h -> h.name.equals("Erin's old PC")).findFirst().get().remoteId;
        UiTesting.click(R.id.btn_host_list_list);
        UiTesting.clickText("Erin's old PC");
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostTurnOnUI);
        UiTesting.click(UiTesting.current(), R.id.g_headtitle_right_rl);
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostDetailUIView);
        TextView title = UiTesting.current().getView().findViewById(R.id.g_headtitle_title_textview);
        UiTesting.waitFor(() -> UiTesting.string(R.string.Setting).contentEquals(title.getText()));
        UiTesting.click(UiTesting.current(), R.id.editor_host_info);
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostEditorInfoView);

        // the server fails the update
        server.on("PATCH", "/tags/*", c -> StandInServer.error(500, 500, "server/error", "server busy"));
        int toasts = ShadowToast.shownToastCount();
        UiTesting.type(UiTesting.current(), R.id.edit_hostName, "Attic PC");
        UiTesting.click(UiTesting.current(), R.id.g_headtitle_right_button);
        UiTesting.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Erin's old PC", RemoteDeviceUtils.getName(RemoteDeviceStore.getRemoteDevice(remoteId)));
    }
}
