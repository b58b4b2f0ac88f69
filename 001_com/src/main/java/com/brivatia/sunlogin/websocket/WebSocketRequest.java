/*
 * Builds the four HTTP calls behind the WebSocket setup: fetching a client id, logging in to
 * obtain a WebSocket server, and binding or unbinding this terminal. Each request is described by
 * a RequestBean with its url constant, method, body type and a distinct message id. The bean is
 * then handed to NoHttpRequestUtils, whose Flowable is returned for the caller to subscribe to.
 */
package com.brivatia.sunlogin.websocket;

import android.util.ArrayMap;

import com.brivatia.nohttp.bean.RequestBean;
import com.brivatia.nohttp.constant.PostType;
import com.brivatia.nohttp.constant.RequestMethod;
import com.brivatia.sunlogin.constants.Constant;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.nohttp.NoHttpRequestUtils;

import io.reactivex.Flowable;

public class WebSocketRequest {

    /**
     * A JSON POST with no body set; it uses the plain call rather than the header-returning one
     * used by the other three.
     */
    public static Flowable<String> getWebSocketClientId() {
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setRequestUrl(Constant.CLIENT_ID)
                .setRequestMethod(RequestMethod.POST)
                .setPostType(PostType.JSON)
                .setMessageWhat(240);
        return NoHttpRequestUtils.callRealRequest(requestBean);
    }

    /**
     * Sends client_id, secret and a fixed login_target of "ws" as a JSON body.
     */
    public static Flowable<String> requestWssServer(String clientId, String secret) {
        ArrayMap<String, Object> parameter = new ArrayMap<>();
        parameter.put("client_id", clientId);
        parameter.put("secret", secret);
        parameter.put("login_target", "ws");
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setRequestUrl(Constant.CLIENT_LOGIN)
                .setRequestMethod(RequestMethod.POST)
                .setPostType(PostType.JSON)
                .setRequestBody(JSONUtils.generationJSon(parameter))
                .setMessageWhat(241);
        return NoHttpRequestUtils.callRealRequestWithHeader(requestBean);
    }

    /**
     * Binding is a PUT with the client id in the EX-Clientid header and mac and pc_name in the
     * JSON body.
     */
    public static Flowable<String> requestBindTerminal(String mac, String pcName, String clientId) {
        ArrayMap<String, Object> parameter = new ArrayMap<>();
        parameter.put("mac", mac);
        parameter.put("pc_name", pcName);
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setRequestUrl(Constant.BIND_TERMINAL)
                .header("EX-Clientid", clientId)
                .setPostType(PostType.JSON)
                .setRequestMethod(RequestMethod.PUT)
                .setRequestBody(JSONUtils.generationJSon(parameter))
                .setMessageWhat(242);
        return NoHttpRequestUtils.callRealRequestWithHeader(requestBean);
    }

    /**
     * Unbinding is a DELETE that carries only the EX-Clientid header and no body.
     */
    public static Flowable<String> requestUnBindTerminal(String exClientId) {
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setRequestUrl(Constant.UNBIND_TERMINAL)
                .header("EX-Clientid", exClientId)
                .setRequestMethod(RequestMethod.DELETE)
                .setMessageWhat(243);
        return NoHttpRequestUtils.callRealRequestWithHeader(requestBean);
    }

}
