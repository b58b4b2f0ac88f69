package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.Await;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.util.hostconfig.DeviceRefreshUtils;

import app.fragment.Pages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host login page as the host's function page opens it, for a host of the device list the host-list tabs show. */
@RunWith(RobolectricTestRunner.class)
public class HostLoginFragmentTest {

    @Test
    public void hostOfTheDeviceListOpensItsLoginPage() throws Exception {
        UiTesting.signedIn();
        Pages.main = UiTesting.main;
        assertTrue(Await.value(DeviceRefreshUtils.refreshDevice()));
        String remoteId = StandInServer.current().store.findAccount("alice").hosts.get(0).remoteId;

        Bundle bundle = new Bundle();
        bundle.putInt("KEY_SERVICE_ID", 1);
        bundle.putString("KEY_REMOTE_ID", remoteId);
        HostLoginFragment page = Pages.open(HostLoginFragment.class, bundle);

        assertEquals(remoteId, page.remoteDevice.getRemoteId());
        assertEquals("Office PC", ((TextView) page.getView().findViewById(R.id.g_headtitle_title_textview)).getText().toString());
    }
}
