package com.brivatia.sunlogin;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationResourcesTest {

    @Test
    public void appResourcesResolveThroughTheApplication() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(com.brivatia.sunlogin.application.SunloginApplication.class, app.getClass());
        assertEquals("com.brivatia.sunlogin", app.getPackageName());
        assertEquals("Remote Control", app.getString(R.string.app_name));
        assertEquals(R.string.app_name, com.brivatia.ad.R.string.app_name);
    }
}
