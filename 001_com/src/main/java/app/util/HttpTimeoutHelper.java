/*
 * Sends a GET request with longer timeouts and reduces the response to the integer in its "code"
 * field.
 */
package app.util;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.device2.HttpClientHelper;

import app.parser.JsonRequests;

import io.reactivex.Flowable;

import okhttp3.OkHttpClient;

public class HttpTimeoutHelper {
    public static final String TAG = "d0";

    public static void resetHttpClient() {
        HttpClientHelper.cancelActiveCall();
    }

    public static Integer parseCode(String data) throws Exception {
        return JsonRequests.getIntField(data, "code");
    }

    /**
     * Uses a fresh client builder with a 20 s connect timeout and a 70 s read timeout. Each
     * emitted response string is replaced by its code, and an exception thrown by parseCode
     * reaches the subscriber as an error.
     */
    public static Flowable<Integer> requestWithTimeout(String url, Map<String, String> param) {
        OkHttpClient.Builder builder = HttpClientHelper.newClientBuilder();
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(70, TimeUnit.SECONDS);
        return HttpClientHelper.executeWithRetry(HttpClientHelper.buildGetRequestWithParams(url, param),builder,false)
                .map(HttpTimeoutHelper::parseCode);
    }


}
