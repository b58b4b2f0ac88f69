package app.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the signalling channel waits before it logs in again after a refused or failed attempt. */
@RunWith(RobolectricTestRunner.class)
public class RetryPolicyTest {

    static Response reply(int code, String retryAfter) {
        Response.Builder b = new Response.Builder().request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("x");
        return (retryAfter == null ? b : b.header("Retry-After", retryAfter)).build();
    }

    @Test
    public void serverRetryAfterWinsThenBackoffStartsAtFiveThenFifteenSeconds() {
        RetryPolicy p = new RetryPolicy();
        p.handleResponse(reply(503, "30"));
        assertEquals(30, p.nextRetryDelay());
        p.handleResponse(null);
        assertEquals(5, p.nextRetryDelay());
        assertEquals(15, p.nextRetryDelay());
    }

    @Test
    public void unauthorizedIsFatal() {
        RetryPolicy p = new RetryPolicy();
        p.handleResponse(reply(401, null));
        assertTrue(p.isFatalError());
    }
}
