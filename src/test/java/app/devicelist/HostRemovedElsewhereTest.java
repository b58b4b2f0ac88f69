package app.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import com.brivatia.server.StandInServer;
import com.brivatia.server.StandInStore;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import app.fragment.Pages;

/**
 * A host's page, opened from a home's list, while another client of the account removes that host: the removal
 * dialog's Confirm ends on that home's list, without the host, and the host's page closed.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRemovedElsewhereTest {

    @Test
    public void fromTheStartsHome() throws Exception {
        // dave signed in on the start's login page: its home, the device list (HostListUI)
        UiTesting.signIn("dave", "dave-pass-4");
        View list = UiTesting.find(UiTesting.current().getView(), R.id.rv);
        UiTesting.waitFor(() -> UiTesting.texts(list).contains("Bravo PC"));
        UiTesting.clickText("Bravo PC");
        hostPage();
        removedElsewhere("dave", "Bravo PC");
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostListUI && !(Pages.current() instanceof HostFunctionUIView));
        View home = UiTesting.find(UiTesting.current().getView(), R.id.rv);
        UiTesting.waitFor(() -> UiTesting.texts(home).contains("Delta PC"));
        assertFalse(UiTesting.texts(home).toString(), UiTesting.texts(home).contains("Bravo PC"));
    }

    @Test
    public void fromTheOtherGenerationsHome() throws Exception {
        // alice signed in on the start's login page, then by touch to this generation's home (Pages.home)
        UiTesting.signedIn();
        Pages.home();
        assertTrue(Pages.waitFor(() -> UiTesting.texts(Pages.current().getView()).contains("Office PC")));
        UiTesting.clickText("Office PC");
        hostPage();
        removedElsewhere("alice", "Office PC");
        assertTrue(Pages.waitFor(() -> Pages.current() instanceof HostListFragment2
                && UiTesting.texts(Pages.current().getView()).contains("Rack KVM")));
        assertFalse(UiTesting.texts(Pages.current().getView()).contains("Office PC"));
    }

    /** The host's page, once it shows the host's functions (its own loading over). */
    private static void hostPage() {
        UiTesting.waitFor(() -> Pages.current() instanceof HostFunctionUIView
                && UiTesting.texts(Pages.current().getView()).contains(UiTesting.string(R.string.desktop_control)));
    }

    /**
     * Another client of the account removes its host; the server's notice reaches this one: its dialog, the one
     * dialog left, confirmed.
     */
    private static void removedElsewhere(String account, String host) throws Exception {
        StandInServer server = StandInServer.current();
        StandInStore.Account owner = server.store.findAccount(account);
        String remoteId = owner.hosts.stream().filter(h -> h.name.equals(host)).findFirst().get().remoteId;
        HttpURLConnection other = (HttpURLConnection) new URL(server.baseUrl() + "/remotes/" + remoteId).openConnection();
        other.setRequestMethod("DELETE");
        other.setRequestProperty("Authorization", "Bearer " + server.store.issueAccessToken(owner, server.tokenServer(), 600));
        assertEquals(200, other.getResponseCode());
        UiTesting.waitFor(() -> UiTesting.dialogText().contains(UiTesting.string(R.string.remote_device_remove_tips)));
        UiTesting.clickText(UiTesting.string(R.string.Confirm));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
    }
}
