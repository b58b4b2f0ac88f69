package app.hostdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.devicelist.HostListFragment2;
import app.fragment.Pages;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.hostlist.TabDevicesFragmentTest;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An online host's settings, from its page in the device list: renamed, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class HostDetailFragmentTest {

    @Test
    public void anOnlineHostIsRenamedThenDeleted() throws Exception {
        UiTesting.signIn("dave", "dave-pass-4");
        UiTesting.click(R.id.btn_host_list_list);
        openSettings("Bravo PC");
        UiTesting.clickText(UiTesting.string(R.string.editor_host_info));
        UiTesting.waitFor(() -> Pages.current() instanceof HostNameEditFragment);
        Pages.type(Pages.current(), R.id.edit_hostName, "Bravo Study");
        Pages.click(Pages.current(), R.id.g_headtitle_right_button);
        UiTesting.waitFor(() -> Pages.current() instanceof HostDetailFragment);
        UiTesting.click(R.id.g_headtitle_leftback_button);
        UiTesting.waitFor(() -> Pages.current() instanceof HostFunctionUIView);
        UiTesting.click(R.id.g_headtitle_leftback_button);
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostListUI && TabDevicesFragmentTest.hostNames().contains("Bravo Study"));
        assertTrue(TabDevicesFragmentTest.hostNames().toString(), !TabDevicesFragmentTest.hostNames().contains("Bravo PC"));

        openSettings("Bravo Study");
        UiTesting.clickText(UiTesting.string(R.string.delete));
        assertTrue(UiTesting.dialogText(), UiTesting.dialogText().contains("Bravo Study"));
        UiTesting.clickText(UiTesting.string(R.string.Confirm));
        UiTesting.waitFor(() -> Pages.current() instanceof HostListFragment2);
        // the home's list (online hosts first, by name): Bravo Study would show before Delta PC
        UiTesting.waitFor(() -> UiTesting.texts(Pages.current().getView()).contains("Delta PC"));
        List<String> left = UiTesting.texts(Pages.current().getView());
        assertTrue(left.toString(), !left.contains("Bravo Study") && !left.contains("Bravo PC"));
        // the back key leaves the home for the start's list, without the host whichever comes first, the server's
        // answer or its notice of this delete; that notice shows no removal dialog (that is for a removal by another
        // client: HostRemovedElsewhereTest)
        UiTesting.main.onBackPressed();
        UiTesting.waitFor(() -> Pages.current() == null && TabDevicesFragmentTest.hostNames().size() == 4);
        String removed = UiTesting.string(R.string.remote_device_remove_tips);
        assertFalse(UiTesting.dialogText(), UiTesting.dialogText().contains(removed));
        assertEquals(Arrays.asList("Delta PC", "Echo PC", "Alpha PC", "Charlie PC"), TabDevicesFragmentTest.hostNames());
    }

    @Test
    public void aRenameTheServerRefusesKeepsTheOldName() throws Exception {
        UiTesting.signIn("dave", "dave-pass-4");
        StandInServer server = StandInServer.current();
        String remoteId = server.store.findAccount("dave").hosts.stream()
                .filter(h -> h.name.equals("Delta PC")).findFirst().get().remoteId;
        UiTesting.click(R.id.btn_host_list_list);
        // sorted by state, the online Delta PC shows among the first rows
        UiTesting.waitFor(() -> TabDevicesFragmentTest.hostNames().size() == 5);
        UiTesting.click(R.id.tv_host_sort);
        UiTesting.clickText(UiTesting.string(R.string.sort_by_state));
        UiTesting.waitFor(() -> TabDevicesFragmentTest.hostNames().indexOf("Delta PC") == 1);
        openSettings("Delta PC");
        UiTesting.clickText(UiTesting.string(R.string.editor_host_info));
        UiTesting.waitFor(() -> Pages.current() instanceof HostNameEditFragment);

        // the server fails this host's update
        server.on("PATCH", "/tags/" + remoteId, c -> StandInServer.error(500, 500, "server/error", "server busy"));
        int toasts = ShadowToast.shownToastCount();
        Pages.type(Pages.current(), R.id.edit_hostName, "Delta Study");
        Pages.click(Pages.current(), R.id.g_headtitle_right_button);
        UiTesting.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(UiTesting.string(R.string.kvm_info_saveing_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("Delta PC", RemoteDeviceUtils.getName(RemoteDeviceStore.getRemoteDevice(remoteId)));
    }

    private static void openSettings(String host) {
        UiTesting.clickText(host);
        UiTesting.waitFor(() -> Pages.current() instanceof HostFunctionUIView);
        UiTesting.click(R.id.g_headtitle_right_rl);
        UiTesting.waitFor(() -> Pages.current() instanceof HostDetailFragment);
    }
}
