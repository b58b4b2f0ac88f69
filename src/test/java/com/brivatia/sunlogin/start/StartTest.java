package com.brivatia.sunlogin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import androidx.viewpager.widget.ViewPager;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.application.SplashUI;
import com.brivatia.sunlogin.ui.LoginUI.LoginUIView;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: the newbie guide on the first run, the login screen on the next. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsTheGuideAndTheNextRunTheLoginScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the stand-in and its record are shared by the run's test classes: only this test's starts count
        int outside = StandInServer.startForApp().outsideAddresses().size();
        Main first = (Main) LaunchApp.start(app);
        assertEquals(SplashUI.class, first.getLocalManager().getCurrentUI().getClass());
        ViewPager pager = first.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());

        Main next = (Main) LaunchApp.start(app);
        assertEquals(LoginUIView.class, next.getLocalManager().getCurrentUI().getClass());
        View fields = next.getLocalManager().getCurrentUI().getView();
        assertTrue(fields.findViewById(R.id.editUsername) instanceof EditText);
        assertTrue(fields.findViewById(R.id.et_captcha) instanceof EditText);
        assertNotNull(fields.findViewById(R.id.buttonConnect));
        // the app was pointed at the stand-in server: no address that the code names was called
        List<String> reached = StandInServer.current().outsideAddresses();
        assertEquals(Collections.emptyList(), reached.subList(outside, reached.size()));
    }
}
