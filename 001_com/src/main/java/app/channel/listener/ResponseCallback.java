/*
 * Reports an OkHttp call outcome; on failure it passes both the error and any response received.
 */
package app.channel.listener;

import okhttp3.Response;

public interface ResponseCallback {

    void onFailure(Throwable throwable, Response result);

    void onResponse(Response response);
}
