/*
 * Schedules a recurring reminder notification with AlarmManager. loop reads the tip count and
 * saved alarm time from the Config manager, draws a time seven days ahead at a random DAYTIME hour
 * when none is saved, and sets an alarm that broadcasts to BootReceiver. When it fires,
 * notification increments the count, recovers the hour index, clears the saved time, posts the tip
 * and calls loop, so each tip schedules the next. The open and close entry points both reset count
 * and time, which restarts the chain.
 */
package com.brivatia.sunlogin.system;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.IApplication;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.receiver.BootReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

@SuppressLint("NewApi")
public class TipManager extends OrayManager {

    private static final int TIP_TOTAL_COUNT = 64;
    private static final int NOTIFICATION_ID = 1000;
    private static final int DAYTIME[] = { 9, 12, 14, 15, 18, 21, 22 };
    private int index = 0;

    public TipManager(IApplication app) {
        super(app);
    }

    private void loop() {
        // manager id 0 is the Config
        Config config = (Config) getApplication().getManager(0);
        // stop scheduling once the tip count is exceeded
        if (config.getUseSunloginTipCount() <= TIP_TOTAL_COUNT) {
            long time = config.getUseSunloginLastOpenTime();
            // Zero means no alarm is pending, so a new time is drawn and saved; a nonzero time is
            // reused, which is how bootDevice restores the same alarm after a restart.
            if (0 == time) {
                time = randomDelay(0);
                config.setUseSunloginLastOpenTime(time);
            }
            scheduleBroadcast(time);
        }
    }

    public void bootDevice() {
        loop();
    }

    public void openSunlogin() {
        Config config = (Config) getApplication().getManager(0);
        config.setUseSunloginTipCount(0);
        config.setUseSunloginLastOpenTime(0);
        loop();
    }

    public void closeSunlogin() {
        openSunlogin();
    }

    private long randomDelay(long lastTime) {
        Random random = new Random();
        // The choice is stored in the field so notifyTip can send the matching hour. notifyTip
        // runs before loop, and notification restores the index from the saved alarm time, so it
        // uses the index picked when this alarm was scheduled.
        index = random.nextInt(DAYTIME.length);
        if (0 <= lastTime)
            lastTime = System.currentTimeMillis();

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(lastTime);
        // Minutes and seconds stay those of the current time; only the day and the hour change.
        c.add(Calendar.DAY_OF_YEAR, 7);
        // This sets the hour of day. For example, index 2 gives 14 o'clock, 7 days from now.
        c.set(Calendar.HOUR_OF_DAY, DAYTIME[index]);
        return c.getTimeInMillis();
    }

    private void scheduleBroadcast(long atTime) {
        Context context = getApplication().getContext();
        Intent intent = new Intent(context, BootReceiver.class);
        // Request code 0 and an intent with no extras make every call resolve to the same
        // PendingIntent, so cancel clears any earlier alarm and at most one stays pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        am.set(AlarmManager.RTC_WAKEUP, atTime, pendingIntent);
    }

    public boolean notification() {
        Config config = (Config) getApplication().getManager(0);
        // Traced from a reset to 0: the alarms that raise the count to 1 through 64 each post a
        // tip and schedule another, and the one raising it to 65 posts a tip but loop then sets no
        // alarm, so a full chain posts 65 tips.
        int count = config.getUseSunloginTipCount();
        count += 1;
        config.setUseSunloginTipCount(count);
        long time = config.getUseSunloginLastOpenTime();
        if (0 != time) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time);
            // If the saved hour matches no DAYTIME entry, index keeps its previous value.
            for (int i = 0; i < DAYTIME.length; i++)
                if (DAYTIME[i] == c.get(Calendar.HOUR_OF_DAY))
                    index = i;
        }
        // Clearing the time makes loop draw a fresh date seven days on instead of reusing the
        // alarm that just fired.
        config.setUseSunloginLastOpenTime(0);

        notifyTip();
        loop();
        return true;
    }

    private void notifyTip() {
        Context context = getApplication().getContext();

        Intent intent = new Intent(context, Main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("hour",DAYTIME[index]);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        CharSequence contentTitle = context.getString(R.string.app_name);

        CharSequence contentText = randomNotificationContent();

        final Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.icon);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(contentIntent);
        final Notification n = builder.build();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means each new tip replaces the previous one instead of adding another.
        manager.notify(NOTIFICATION_ID, n);
        
        SimpleDateFormat sdf=new SimpleDateFormat("HH");
        System.out.println(sdf.format(new Date()));
    }

    private void clearTip() {
        Context context = getApplication().getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }

    
    private String randomNotificationContent() {
        Context context = getApplication().getContext();
        String[] tips = context.getResources().getStringArray(R.array.g_tips_usesunlogin);
        Random random = new Random();
        // This local index shadows the field, so picking a random text leaves the scheduled hour
        // index untouched.
        int index = random.nextInt(tips.length);
        return tips[index];
    }
}
