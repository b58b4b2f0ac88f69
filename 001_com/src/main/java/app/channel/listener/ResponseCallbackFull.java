/*
 * Adds callbacks for text, okio bytes, and a close code with its message to the OkHttp failure and
 * response pair.
 */
package app.channel.listener;

import okhttp3.Response;

import okio.ByteString;

public interface ResponseCallbackFull {

    void onFailure(Throwable error, Response result);

    void onResponse(Response response);

    void onText(String text);

    void onBytes(ByteString bytes);

    void onClose(int code, String message);
}
