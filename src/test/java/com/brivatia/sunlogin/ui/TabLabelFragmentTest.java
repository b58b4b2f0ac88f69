package com.brivatia.sunlogin.ui;

import static org.junit.Assert.assertEquals;

import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostmanager.HostManager;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older host list's Label tab, opened in code as a page: its list (this package's HostListUI) is opened by no page,
 * and its first tab's layout fails to inflate there.
 */
@RunWith(RobolectricTestRunner.class)
public class TabLabelFragmentTest {

    @Test
    public void theLabelTabOfALeftListNoLongerHearsTheHostManager() throws Exception {
        UiTesting.signIn("dave", "dave-pass-4");
        FragmentUI before = UiTesting.current();
        TabLabelFragment page = UiTesting.open(TabLabelFragment.class, null);
        assertEquals(1, labelListeners(page));
        UiTesting.main.onBackPressed();
        UiTesting.waitFor(() -> UiTesting.current() == before);
        assertEquals(0, labelListeners(page));
    }

    /** How many of the host manager's listeners are a Label tab's. */
    private static long labelListeners(FragmentUI page) throws Exception {
        Field listeners = HostManager.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(page.getHostManager())).stream()
                .filter(l -> l.getClass().getEnclosingClass() == TabLabelFragment.class).count();
    }
}
