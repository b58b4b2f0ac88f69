/*
 * Holds the reconnect policy used by WebSocketManager. Each failed response is classified either
 * as a server-requested wait or as a demand to fetch a new WebSocket server. getRetryConnect
 * combines that with a running attempt count to give a delay in seconds. resetRetryInfo, called
 * after a successful open or a manual disconnect, restarts the count.
 */
package com.brivatia.sunlogin.websocket;

import android.text.TextUtils;

import com.brivatia.sunlogin.util.DataFormatUtils;

import okhttp3.Response;

public class WebSocketRetryManager {
    private static WebSocketRetryManager retryManager;

    private static final int RECONNECT_FIRST_WAIT = 5;
    private static final int RECONNECT_SECOND_WAIT = 15;
    private static final int RECONNECT_MAX_WAIT = 120;
    private static final int RECONNECT_MAX = 5;

    private int retryAfterTime;
    private int retryCount;

    private boolean retryAfterGetWss;

    private WebSocketRetryManager() {
    }

    public static WebSocketRetryManager getInstance() {
        if (retryManager == null) {
            synchronized (WebSocketRetryManager.class) {
                if (retryManager == null) {
                    retryManager = new WebSocketRetryManager();
                }
            }
        }
        return retryManager;
    }

    /**
     * Both results are cleared first, so a failure with no response, or with another status,
     * carries no stale wait or refetch over from an earlier one. Statuses 429, 500, 503 and 504
     * read Retry-After, passing RECONNECT_MAX_WAIT to string2Int as its fallback; 401, 404 and 409
     * demand a new server.
     */
    public void dispatchWebSocketConnectFail(Response response) {
        retryAfterTime = 0;
        retryAfterGetWss = false;
        if (response != null) {
            int responseCode = response.code();
            if (isRetryAfterStatusCode(responseCode)) {
                String retry_after = response.header("Retry-After");
                if (!TextUtils.isEmpty(retry_after)) {
                    retryAfterTime = DataFormatUtils.string2Int(retry_after, RECONNECT_MAX_WAIT);
                }
            } else if (isRetryAfterGetWssStatusCode(responseCode)) {
                retryAfterGetWss = true;
            }
        }

    }

    /**
     * retryAfterGetWss is not touched here; only the next dispatchWebSocketConnectFail changes it.
     */
    public void resetRetryInfo() {
        retryCount = 0;
        retryAfterTime = 0;
    }

    /**
     * A Retry-After wait takes priority and does not advance the count. Otherwise attempts 1 and 2
     * wait 5 and 15 seconds, attempts 3 to 5 wait a random 20 to 119 seconds (random() * 100
     * truncates to 0..99), and attempt 6 onward waits 120.
     */
    public int getRetryConnect() {
        if (retryAfterTime > 0) {
            return retryAfterTime;
        } else {
            retryCount++;
            if (retryCount == 1) {
                return RECONNECT_FIRST_WAIT;
            } else if (retryCount == 2) {
                return RECONNECT_SECOND_WAIT;
            } else if (retryCount > 2 && retryCount <= RECONNECT_MAX) {
                return (int) (Math.random() * 100) + 20;
            } else {
                return RECONNECT_MAX_WAIT;
            }
        }
    }

    public boolean isRetryAfterGetWss() {
        return retryAfterGetWss;
    }

    private boolean isRetryAfterGetWssStatusCode(int responseCode) {
        if (responseCode == 404) {
            return true;
        } else if (responseCode == 401) {
            return true;
        }
        return responseCode == 409;
    }

    private boolean isRetryAfterStatusCode(int responseCode) {
        if (responseCode == 429) {
            return true;
        } else if (responseCode == 503) {
            return true;
        } else if (responseCode == 500) {
            return true;
        }
        return responseCode == 504;
    }

}
