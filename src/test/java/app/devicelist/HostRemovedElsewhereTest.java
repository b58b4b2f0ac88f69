package app.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivatia.server.StandInServer;
import com.brivatia.server.StandInStore;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import app.fragment.Pages;

/** alice's host page, opened from the home's list, while another of her clients removes that host. */
@RunWith(RobolectricTestRunner.class)
public class HostRemovedElsewhereTest {

    @Test
    public void theOpenHostsPageEndsOnTheRemovalDialogThenTheHomeWithoutIt() throws Exception {
        // signed in on the start's login page, then by touch to this generation's home (Pages.home)
        UiTesting.signedIn();
        Pages.home();
        assertTrue(Pages.waitFor(() -> UiTesting.texts(Pages.current().getView()).contains("Office PC")));
        UiTesting.clickText("Office PC");
        assertTrue(Pages.waitFor(() -> Pages.current() instanceof HostFunctionUIView));
        // another client of alice's removes the host; the server's notice reaches this one
        StandInServer server = StandInServer.current();
        StandInStore.Account alice = server.store.findAccount("alice");
        HttpURLConnection other = (HttpURLConnection) new URL(server.baseUrl() + "/remotes/" + alice.hosts.get(0).remoteId).openConnection();
        other.setRequestMethod("DELETE");
        other.setRequestProperty("Authorization", "Bearer " + server.store.issueAccessToken(alice, server.tokenServer(), 600));
        assertEquals(200, other.getResponseCode());
        assertTrue(Pages.waitFor(() -> UiTesting.dialogText().contains(UiTesting.string(R.string.remote_device_remove_tips))));
        UiTesting.clickText(UiTesting.string(R.string.Confirm));
        assertTrue(Pages.waitFor(() -> Pages.current() instanceof HostListFragment2
                && UiTesting.texts(Pages.current().getView()).contains("Rack KVM")));
        assertTrue(!UiTesting.texts(Pages.current().getView()).contains("Office PC"));
    }
}
