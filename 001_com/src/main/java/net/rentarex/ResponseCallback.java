/*
 * Adapts one NoHttp string response to an RxJava emitter for the request identified by
 * messageWhat. A success emits the body and completes; a failure emits an ApiException. Results
 * for other ids are not emitted, and nothing is emitted once the subscriber has cancelled. On
 * success the response is also stored in HttpHelper's map when the request is flagged to retry on
 * failure.
 */
package net.rentarex;

import android.util.Log;

import app.callback2.ResultCallback;
import app.network.HttpClientConfig;
import app.request.UploadRequest;

import com.brivatia.nohttp.throwable.ApiException;

import com.yanzhenjie.nohttp.rest.Response;

import io.reactivex.FlowableEmitter;

public class ResponseCallback implements ResultCallback<String> {
    public final int messageWhat;
    public final HttpClientConfig config;
    public final FlowableEmitter emitter;
    public final UploadRequest request;

    public ResponseCallback(int messageWhat, HttpClientConfig config, FlowableEmitter emitter, UploadRequest request) {
        this.messageWhat = messageWhat;
        this.config = config;
        this.emitter = emitter;
        this.request = request;
    }

    @Override
    public void onLoaded(int callbackWhat, Response<String> response) {
        // Results for any other id are ignored for logging and emission.
        if (callbackWhat == messageWhat) {
            if (config.isLogEnabled()) {
                Log.i(config.getTag(), " messageWhat      " + messageWhat + "\n" +
                        " response       " + response.get() + "\n" +
                        " responseHeader " + (response.getHeaders() == null ? null : response.getHeaders().toJSONString()) + "\n" +
                        " responseCode   " + (response.getHeaders() == null ? 1000 : response.getHeaders().getResponseCode() + "\n" +
                                " requestHeader  " + response.request().getHeaders().toJSONString())
                );
            } else if (config.isRetryOnFailure()) {
                // A response without headers is logged with code 1000.
                Log.i(config.getTag(),
                        " messageWhat      " + messageWhat + "\n" +
                                " responseCode   " + (response.getHeaders() != null ? response.getHeaders().getResponseCode() : 1000)
                );
            }
            // Checking isCancelled avoids emitting to a subscriber that has gone. onComplete
            // follows onNext because one request yields exactly one value.
            if (!emitter.isCancelled()) {
                emitter.onNext(response.get());
                emitter.onComplete();
            }
            // Storing happens after emission and whether or not the subscriber cancelled.
            if (request.isRetryOnFailure()) {
                HttpHelper.registerCallback(messageWhat, response);
            }
        }
    }

    @Override
    public void onChanged(int callbackWhat, Response<String> response) {
        // Failure logging runs before the id check, so failures for other ids are logged too.
        if (config.isLogEnabled() || config.isRetryOnFailure()) {
            Log.i(config.getTag(),
                    "  messageWhat          " + messageWhat + " \n" +
                            " response Exception " + response.getException() + " \n" +
                            " responseCode       " + (response.getHeaders() == null ? 1000 : response.getHeaders().getResponseCode()));
        }
        if (callbackWhat == messageWhat && !emitter.isCancelled()) {
            // The code is the HTTP response code, or 1000 when no headers came back. The message
            // and cause come from the response's exception.
            ApiException apiException = new ApiException(
                    response.getHeaders() != null ? response.getHeaders().getResponseCode() : 1000,
                    response.getException().getMessage(),
                    response.getException()
            );
            emitter.onError(apiException);
        }
    }
}
