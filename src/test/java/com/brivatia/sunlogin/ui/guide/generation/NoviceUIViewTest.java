package com.brivatia.sunlogin.ui.guide.generation;

import static org.junit.Assert.assertEquals;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.guide.android.GuideAndroidInstallUI;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The novice guide of an empty device list: each path opens its own add guide. */
@RunWith(RobolectricTestRunner.class)
public class NoviceUIViewTest {

    @Test
    public void pcAndAndroidPathsOpenTheirGuides() throws Exception {
        NoviceUIView guide = UiTesting.open(NoviceUIView.class, null);
        UiTesting.click(guide, R.id.layout_remote_pc);
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostAddSwitchUI);
        assertEquals(HostAddSwitchUI.class, UiTesting.current().getClass());

        UiTesting.current().backFragment();
        UiTesting.waitFor(() -> UiTesting.current() == guide);
        UiTesting.click(guide, R.id.layout_remote_android);
        UiTesting.waitFor(() -> UiTesting.current() instanceof GuideAndroidInstallUI);
        assertEquals(GuideAndroidInstallUI.class, UiTesting.current().getClass());
    }
}
