package com.tuya.smart.rnplugin.tyrctpublicblebeaconmanager.manager;

import android.app.NotificationManager;
import android.content.Context;

import com.tuya.smart.api.MicroContext;

/** The notification that a Bluetooth beacon is being looked for (the panel's "find" function), one for the app. */
public class BeaconNotifyInstance {

    /** Id of the find notification. */
    private static final int FIND_NOTIFY_ID = "tyrct_beacon_find".hashCode();

    private static final BeaconNotifyInstance INSTANCE = new BeaconNotifyInstance();

    public static BeaconNotifyInstance getInstance() {
        return INSTANCE;
    }

    /** Takes the find notification away. */
    public void closeFindNotify() {
        NotificationManager manager = (NotificationManager) MicroContext.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(FIND_NOTIFY_ID);
        }
    }
}
