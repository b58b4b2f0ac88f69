/*
 * Builds the HTTP calls around the socket: fetching client credentials, binding and unbinding this
 * device, and logging in for a socket token. Each method fills a RequestBean with URL, method,
 * body type and connect timeout, and returns the Flowable that SslRetryHelper gives for it. Only
 * the credentials request goes through requestWithSslRetry; the other three go through
 * requestWithAuthAndRetry.
 */
package app.websocket;

import android.util.ArrayMap;

import app.constants.Endpoints;
import app.net.SslRetryHelper;
import app.parser.JsonRequests;
import app.request.RequestBean;
import app.types.ContentType;
import app.types.HttpMethod;

import io.reactivex.Flowable;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

public class WebSocketApi {

    /**
     * Sends no body and no client id, unlike the other three calls.
     */
    public static Flowable<String> requestClientCredentials(){
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setUrl(Endpoints.clientsUrl)
                .setMethod(HttpMethod.POST)
                .setPostType(ContentType.JSON)
                .setConnectTimeout(240);
        return SslRetryHelper.requestWithSslRetry(requestBean);
    }

    /**
     * mac and pc_name may be null and are put in the map as they are. The client id is added as
     * the EX-Clientid parameter, not in the JSON body.
     */
    public static Flowable<String> updateDeviceInfo(@Nullable String mac, @Nullable String pc_name, @NonNull String clientId){
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("mac", mac);
        params.put("pc_name", pc_name);
        RequestBean<String> requestBean = new RequestBean<String>()
                .setUrl(Endpoints.terminalsBindUrl)
                .addParam("EX-Clientid", clientId)
                .setPostType(ContentType.JSON)
                .setMethod(HttpMethod.PUT)
                .setRequestBody(JsonRequests.mapToJson(params))
                .setConnectTimeout(242);
        return SslRetryHelper.requestWithAuthAndRetry(requestBean);
    }

    /**
     * Has no body and identifies the client only through EX-Clientid.
     */
    public static Flowable<String> deleteClient(@NonNull String clientId){
        RequestBean<String> requestBean = new RequestBean<String>()
                .setUrl(Endpoints.terminalsUnbindUrl)
                .addParam("EX-Clientid", clientId)
                .setMethod(HttpMethod.DELETE)
                .setConnectTimeout(243);
        return SslRetryHelper.requestWithAuthAndRetry(requestBean);
    }

    /**
     * The JSON body carries the client id, the secret and the fixed login_target "ws".
     */
    public static Flowable<String> requestWssToken(@NonNull String clientId, @NonNull String secret) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("client_id", clientId);
        params.put("secret", secret);
        params.put("login_target", "ws");
        RequestBean<String> requestBean = new RequestBean<String>()
                .setUrl(Endpoints.clientsLoginUrl)
                .setMethod(HttpMethod.POST)
                .setPostType(ContentType.JSON)
                .setRequestBody(JsonRequests.mapToJson(params))
                .setConnectTimeout(241);
        return SslRetryHelper.requestWithAuthAndRetry(requestBean);
    }
}
