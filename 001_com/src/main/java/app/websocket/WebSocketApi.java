package app.websocket;

import android.util.ArrayMap;

import app.constants.Endpoints;
import app.net.SslRetryHelper;
import app.parser.JsonRequests;
import app.request.RequestBean;
import app.types.ContentType;
import app.types.HttpMethod;

import lk.l_2;

import pk.f_2;
import pk.g_2;

public class WebSocketApi {

    /**
     * The only request here sent through requestWithSslRetry instead of requestWithAuthAndRetry.
     */
    public static l_2<String> requestClientCredentials(){
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setUrl(Endpoints.clientsUrl)
                .setMethod(HttpMethod.POST)
                .setPostType(ContentType.JSON)
                .setConnectTimeout(240);
        return SslRetryHelper.requestWithSslRetry(requestBean);
    }

    /**
     * The client id goes in as a request param named like the socket header. Only mac and pc_name
     * are in the JSON body.
     */
    public static l_2<String> updateDeviceInfo(@g_2 String mac, @g_2 String pc_name, @f_2 String clientId){
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("mac", mac);
        params.put("pc_name", pc_name);
        RequestBean<String> requestBean = new RequestBean<String>()
                .setUrl(Endpoints.terminalsBindUrl)
                .addParam("EX-Clientid", clientId)
                .setPostType(ContentType.JSON)
                .setMethod(HttpMethod.PUT)
                .setRequestBody(JsonRequests.toJson(params))
                .setConnectTimeout(242);
        return SslRetryHelper.requestWithAuthAndRetry(requestBean);
    }

    public static l_2<String> deleteClient(@f_2 String clientId){
        RequestBean<String> requestBean = new RequestBean<String>()
                .setUrl(Endpoints.terminalsUnbindUrl)
                .addParam("EX-Clientid", clientId)
                .setMethod(HttpMethod.DELETE)
                .setConnectTimeout(243);
        return SslRetryHelper.requestWithAuthAndRetry(requestBean);
    }

    /**
     * login_target "ws" asks for the socket login used by WebSocketManager.requestLogin. client_id
     * and secret travel in the JSON body.
     */
    public static l_2<String> requestWssToken(@f_2 String clientId, @f_2 String secret) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("client_id", clientId);
        params.put("secret", secret);
        params.put("login_target", "ws");
        RequestBean<String> requestBean = new RequestBean<String>()
                .setUrl(Endpoints.clientsLoginUrl)
                .setMethod(HttpMethod.POST)
                .setPostType(ContentType.JSON)
                .setRequestBody(JsonRequests.toJson(params))
                .setConnectTimeout(241);
        return SslRetryHelper.requestWithAuthAndRetry(requestBean);
    }
}
