/*
 * Decides how long to wait before reconnecting the socket and whether the last HTTP failure was
 * fatal. handleResponse records what a failed response said, nextRetryDelay turns that and a
 * running attempt count into seconds, and reset clears the delay state after a successful open or
 * a deliberate disconnect. One shared instance holds this state for every caller.
 */
package app.websocket;

import android.text.TextUtils;

import app.util.ParseUtils;

import java.net.HttpURLConnection;
import java.util.Objects;

import okhttp3.Response;

public class RetryPolicy {
    public static final int FIRST_RETRY_SECONDS = 5;
    public static final int SECOND_RETRY_SECONDS = 15;
    public static final int MAX_RETRY_SECONDS = 120;
    public static final int DEFAULT_RETRY_SECONDS = 5;

    public static RetryPolicy instance;

    public int retryAfterSeconds;
    public int attemptCount;
    public boolean fatalError;

    public static RetryPolicy getInstance() {
        if (Objects.isNull(instance)) {
            synchronized (RetryPolicy.class) {
                if (Objects.isNull(instance)) {
                    instance = new RetryPolicy();
                }
            }
        }
        return instance;
    }

    /**
     * Both results are cleared first, so each call describes only this response. A null response,
     * which is a failure with no HTTP reply, leaves neither a server delay nor a fatal flag.
     */
    public void handleResponse(Response response) {
        retryAfterSeconds = 0;
        fatalError = false;
        if (Objects.isNull(response)) {
            return;
        }

        int code = response.code();

        if (isRetryableCode(code)) {
            String header = response.header("Retry-After");
            if (!TextUtils.isEmpty(header)) {
                // A header that does not parse as an int gives MAX_RETRY_SECONDS, 120.
                retryAfterSeconds = ParseUtils.parseIntOrDefault(header, MAX_RETRY_SECONDS);
            }
            return;
        }

        if (isFatalCode(code)) {
            fatalError = true;
            return;
        }

    }

    /**
     * A server delay wins and does not advance the count. Otherwise, after reset, successive calls
     * give 5, then 15, then a random 20 to 119 for attempts three to five, then 120 from the sixth
     * call on.
     */
    public int nextRetryDelay() {
        if (retryAfterSeconds > 0) {
            return retryAfterSeconds;
        }

        attemptCount += 1;
        if (attemptCount == 1) {
            return FIRST_RETRY_SECONDS;
        }
        if (attemptCount == 2) {
            return SECOND_RETRY_SECONDS;
        }
        if (attemptCount > 2 && attemptCount <= 5) {
            return (int) (20 + (Math.random() * 100));
        }

        return MAX_RETRY_SECONDS;
    }

    public boolean isFatalError() {
        return fatalError;
    }

    public final boolean isFatalCode(int code) {
        return code == HttpURLConnection.HTTP_NOT_FOUND || code == HttpURLConnection.HTTP_UNAUTHORIZED
                || code == HttpURLConnection.HTTP_CONFLICT;
    }

    public final boolean isRetryableCode(int code) {
        return code == 429 || code == HttpURLConnection.HTTP_UNAVAILABLE
                || code == HttpURLConnection.HTTP_INTERNAL_ERROR
                || code == HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
    }

    /**
     * fatalError is left as it is; only the next handleResponse clears it.
     */
    public void reset() {
        attemptCount = 0;
        retryAfterSeconds = 0;
    }
}
