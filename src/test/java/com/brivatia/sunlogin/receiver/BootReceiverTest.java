package com.brivatia.sunlogin.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import com.brivatia.sunlogin.R;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** The system's boot broadcast arms the usage-tip alarm; when it goes off, the tip shows as a notification. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void bootArmsTheTipAlarmThatShowsATip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertNotNull(alarm);

        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Notification tip = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1000);
        assertNotNull(tip);
        String text = String.valueOf(tip.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals(true, Arrays.asList(app.getResources().getStringArray(R.array.g_tips_usesunlogin)).contains(text));
    }
}
