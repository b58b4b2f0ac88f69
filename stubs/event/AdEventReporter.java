// Stand-in for the ad SDK wrapper's event upload (event.AdEventReporter, part of the ad SDK, not in this checkout): builds the LogItem that
// would be uploaded to the ad service and writes it to the log instead (the ad service is not rebuilt here).
package event;

import android.util.Log;

import com.obbevel.sdk.ad.LogItem;

import java.util.Map;

public final class AdEventReporter {

    private static final String TAG = "AdEventReporter";

    private AdEventReporter() {
    }

    public static LogItem report(String page, String refer, long pageTime, long pageSession, String action, String event,
                                 Map<String, String> context) {
        LogItem item = new LogItem();
        item.page = page;
        item.refer = refer;
        item.pageTime = pageTime;
        item.pageSession = pageSession;
        item.action = action;
        item.event = event;
        item.context = context;
        item.clock = System.currentTimeMillis();
        item.localtime = item.clock;
        Log.d(TAG, page + " " + action + " " + event + " " + context);
        return item;
    }
}
