package com.brivatia.sunlogin.ui.hostlist;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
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
        assertEquals(Arrays.asList("Alder PC", "Birch PC", "Cedar PC"), names(page));
    }

    @Test
    public void anOnlineHostIsPinnedWhileOfflineHostsAreHidden() throws Exception {
        UiTesting.signIn("dave", "dave-pass-4");
        TabHostFragment page = UiTesting.open(TabHostFragment.class, null);
        SPUtils.putInt(SPKeyCode.getHostlistOrderKey(), 1, page.getActivity());
        SPUtils.putBoolean(SPKeyCode.getShowOfflineHost(), false, page.getActivity());
        page.refresh(new Host[] {online(page, "Alder PC"), online(page, "Birch PC")});
        ShadowLooper.idleMainLooper();
        // Alder PC's row swiped to the left shows its pin, which is tapped
        ListView list = page.getView().findViewById(android.R.id.list);
        SwipeMenuLayout row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof SwipeMenuLayout && UiTesting.texts(list.getChildAt(i)).contains("Alder PC")) {
                row = (SwipeMenuLayout) list.getChildAt(i);
            }
        }
        float x = row.getWidth() * 0.9f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x - row.getWidth() * 0.8f * i / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x - row.getWidth() * 0.8f, y, 0));
        ShadowLooper.idleMainLooper();
        UiTesting.tap(((ViewGroup) row.getMenuView()).getChildAt(0));
        assertEquals(Arrays.asList("Alder PC", "Birch PC"), names(page));
        assertEquals(Arrays.asList("test-Alder PC"), SPUtils.getStringList(SPKeyCode.getTopHostIds(), page.getActivity()));
    }

    /** The hosts of the list, in its order. */
    private static List<String> names(TabHostFragment page) {
        ListAdapter rows = ((ListView) page.getView().findViewById(android.R.id.list)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Host) {
                names.add(((Host) rows.getItem(i)).getName());
            }
        }
        return names;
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
