package com.brivatia.sunlogin.ui.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hardware catalogue's SIM entry opens the SIM activation list, loaded from the server. */
@RunWith(RobolectricTestRunner.class)
public class ActiveSimListUITest {

    @Test
    public void catalogueOpensTheSimListFromTheServer() throws Exception {
        SmartHardwareCategoryListUI catalogue = UiTesting.open(SmartHardwareCategoryListUI.class, null);
        int before = UiTesting.requestCount();
        UiTesting.click(catalogue, R.id.g_headtitle_right_button);
        UiTesting.waitFor(() -> UiTesting.current() instanceof ActiveSimListUI);
        View empty = UiTesting.current().getView().findViewById(R.id.active_sim_empty);
        UiTesting.waitFor(() -> !UiTesting.requestsSince(before).isEmpty());
        UiTesting.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(UiTesting.requestsSince(before).toString(), UiTesting.requestsSince(before).get(0).startsWith("GET /device/config"));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
