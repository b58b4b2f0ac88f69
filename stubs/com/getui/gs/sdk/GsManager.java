// Stand-in for Getui's statistics SDK (com.getui.gs, not served here): counts events locally for the process;
// nothing is sent anywhere.
package com.getui.gs.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GsManager {

    private static final GsManager INSTANCE = new GsManager();

    private final Map<String, Integer> counts = new HashMap<>();

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public synchronized void onEvent(String eventId) {
        Integer n = counts.get(eventId);
        counts.put(eventId, n == null ? 1 : n + 1);
    }
}
