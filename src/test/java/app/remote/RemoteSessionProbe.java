package app.remote;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import app.device2.DeviceCache;
import app.fragment.Pages;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.Await;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.util.hostconfig.DeviceRefreshUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Exploration only. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSessionProbe {
    @Test
    public void probe() throws Exception {
        Pages.start();
        StandInServer server = Await.signIn("bob", "bob-pass-2");
        Await.value(DeviceRefreshUtils.refreshDevice());
        String id = null;
        for (RemoteDevice d : RemoteDeviceStore.getRemoteDevices()) {
            System.out.println("PROBE device " + RemoteDeviceUtils.getRemoteId(d) + " " + RemoteDeviceUtils.getName(d)
                    + " online=" + RemoteDeviceUtils.isOnline(d) + " cache=" + DeviceCache.findRemoteDevice(RemoteDeviceUtils.getRemoteId(d)));
            if (id == null && RemoteDeviceUtils.isOnline(d)) {
                id = RemoteDeviceUtils.getRemoteId(d);
            }
        }
        Bundle b = new Bundle();
        b.putInt("KEY_SERVICE_ID", 1);
        b.putString("KEY_REMOTE_ID", id);
        try {
            HostLoginFragment page = Pages.open(HostLoginFragment.class, b);
            System.out.println("PROBE page=" + Pages.current());
            View w = page.getView().findViewById(R.id.layout_window_login);
            System.out.println("PROBE window visible=" + (w == null ? null : w.getVisibility()));
            ((TextView) w.findViewById(R.id.window_account)).setText("bob");
            ((TextView) w.findViewById(R.id.window_password)).setText("pc-pass");
            int before = server.requests().size();
            w.findViewById(R.id.hostlogon_login_button).performClick();
            for (int i = 0; i < 100; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            System.out.println("PROBE reqs=" + server.requests().subList(before, server.requests().size()));
            System.out.println("PROBE after page=" + Pages.current() + " toast=" + ShadowToast.getTextOfLatestToast());
            com.brivatia.sunlogin.start.LaunchApp.class.getName();
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
    }
}
