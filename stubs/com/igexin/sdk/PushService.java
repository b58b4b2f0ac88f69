// Stand-in for the Getui push SDK (com.igexin, not served here): the push service the SDK runs; an ordinary Service here that does nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
