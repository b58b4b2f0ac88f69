package com.brivatia.sunlogin.jni;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.brivatia.sunlogin.bean.ClientInfoBean;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The being-controlled client through the stand-in of its service library. */
@RunWith(RobolectricTestRunner.class)
public class RemoteClientJNITest {

    @Test
    public void startLogsInAndFallsBackOfflineKeepingFastCodeAndPassword() {
        RemoteClientJNI client = new RemoteClientJNI(null, null, "/data", RuntimeEnvironment.getApplication());
        List<String> states = new ArrayList<>();
        client.addOnGetStatusListener((error, status) -> states.add(error + "/" + status));

        client.start(new ClientInfoBean("phone", "", "", "", "1.0", "15"), "123456789");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("0/" + RemoteClientJNI.STATUS_LOGGING, "-1/" + RemoteClientJNI.STATUS_OFFLINE), states);
        assertEquals(RemoteClientJNI.STATUS_OFFLINE, client.getServiceStatus());
        assertEquals("123456789", client.getMitebex());

        client.setMiteBexPassword("4821");
        assertEquals("4821", client.getAccessPassword());
    }
}
