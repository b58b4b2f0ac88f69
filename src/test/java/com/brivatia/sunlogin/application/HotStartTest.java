package com.brivatia.sunlogin.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import androidx.test.platform.app.InstrumentationRegistry;
import app.fragment.Pages;
import app.util.SplashAdHelper;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The hot start: back from the background over a host's page, the app asks the server for its hot-start
 * advertisements; the server has none, so the splash passes and the page stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class HotStartTest {

    @Test
    public void backFromTheBackgroundOnAHostsPageTheSplashAsksForItsAdvertAndPasses() throws Exception {
        Main main = UiTesting.signIn("dave", "dave-pass-4");
        UiTesting.click(R.id.btn_host_list_list);
        UiTesting.clickText("Bravo PC");
        UiTesting.waitFor(() -> Pages.current() instanceof HostFunctionUIView);
        HostFunctionUIView page = (HostFunctionUIView) Pages.current();
        // the user leaves the app (Home), as the host does it
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(main);
        host.callActivityOnStop(main);
        // and comes back five minutes later (the hot start's least time away): its recorded leaving moved back by that
        SplashAdHelper.hotStartTimeSec -= SplashAdHelper.MIN_INTERVAL_SECONDS + 1;
        int before = UiTesting.requestCount();
        host.callActivityOnRestart(main);
        host.callActivityOnStart(main);
        host.callActivityOnResume(main);
        UiTesting.waitFor(() -> UiTesting.requestsSince(before).stream().filter(r -> r.contains("position=hot_startup")).count() == 2);
        List<String> asked = UiTesting.requestsSince(before);
        assertTrue(asked.toString(), asked.stream().anyMatch(r -> r.matches("GET /advert\\?(.*&)?position=hot_startup_insert(&.*)?")));
        assertTrue(asked.toString(), asked.stream().anyMatch(r -> r.matches("GET /advert\\?(.*&)?position=hot_startup(&.*)?")));
        // no campaign: the splash layer over the pages stays hidden, the host's page shows
        ViewGroup content = main.findViewById(android.R.id.content);
        View layer = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.GONE, layer.getVisibility());
        assertTrue(Pages.current() == page && page.getView().isShown());
    }
}
