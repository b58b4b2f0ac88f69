package com.brivatia.sunlogin.ui.hostlist;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;
import com.brivatia.sunlogin.constants.SPKeyCode;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.util.SPUtils;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The older host list (TabHostFragment, opened in code as no page opens it): its groups sorted by the chosen rule. */
@RunWith(RobolectricTestRunner.class)
public class TabHostFragmentTest {

    @Test
    public void onlineHostsAreSortedByNameWhenNoneIsOffline() throws Exception {
        UiTesting.signIn("dave", "dave-pass-4");
        TabHostFragment page = UiTesting.open(TabHostFragment.class, null);
        SPUtils.putInt(SPKeyCode.getHostlistOrderKey(), 1, page.getActivity());
        page.refresh(new Host[] {online(page, "Cedar PC"), online(page, "Alder PC"), online(page, "Birch PC")});
        ShadowLooper.idleMainLooper();
        ListAdapter rows = ((ListView) page.getView().findViewById(android.R.id.list)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Host) {
                names.add(((Host) rows.getItem(i)).getName());
            }
        }
        assertEquals(Arrays.asList("Alder PC", "Birch PC", "Cedar PC"), names);
    }

    /** An online computer of the account, as the host manager holds it (its platform is the environment's target). */
    private static Host online(TabHostFragment page, String name) throws Exception {
        Host host = new Host(page.getHostManager(), "test-" + name);
        host.setHostAttribute("remoteid", "test-" + name);
        host.setHostAttribute("name", name);
        host.setHostAttribute("state", "1");
        Method environment = Host.class.getDeclaredMethod("nativeModEnvAttribute", String.class, String.class);
        environment.setAccessible(true);
        environment.invoke(host, "target", "windows");
        return host;
    }
}
