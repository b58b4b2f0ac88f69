/*
 * Static helpers that provide the client id and check an account's info. When WebSocketStore says
 * the id must be requested, getClientIdWithFlow asks the websocket for client info, parses the id
 * out of it, and fails with GET_CLIENT_ID_ERROR if the id is empty. Otherwise it emits the id
 * already held in the store. doRequestCustomizeInfo pulls the token out of a JSON string and turns
 * the account-info reply into its numeric "code" field.
 */
package com.brivatia.sunlogin.ui.security;

import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.websocket.WebSocketStore;
import com.brivatia.sunlogin.websocket.WebSocketUtils;
import com.brivatia.sunlogin.websocket.bean.ClientInfo;

import io.reactivex.Flowable;

public class SecurityUtils {

    private static final String TAG = SecurityUtils.class.getSimpleName();

    public static final int GET_CLIENT_ID_ERROR = 134225928;
    public static final String GET_CLIENT_ID_FAIL = "get_client_id_fail";

    /**
     * 获取ClientId
     */
    public static String getClientId() {
        return WebSocketUtils.getClientId();
    }

    /**
     * 使用异步调用获取clientId
     */
    public static Flowable<String> getClientIdWithFlow() {
        if (WebSocketStore.getInstance().isRequestClientId()) {
            return WebSocketUtils.getClientInfo()
                    .flatMap(clientInfo -> {
                        ClientInfo clientInfoBean = WebSocketStore.getInstance().parseClientId(clientInfo);
                        // A null bean or an empty id becomes an error signal rather than an empty
                        // string, so subscribers must handle the failure in onError.
                        if (clientInfoBean != null && !TextUtils.isEmpty(clientInfoBean.getClientId())) {
                            return Flowable.just(clientInfoBean.getClientId());
                        } else {
                            return Flowable.error(new ApiException(GET_CLIENT_ID_ERROR, GET_CLIENT_ID_FAIL));
                        }
                    });
        } else {
            return Flowable.just(WebSocketStore.getInstance().getClientInfo().getClientId());
        }
    }

    ///request customize info
    public static Flowable<Integer> doRequestCustomizeInfo(String accessTokenStr,String account) {
        // accessTokenStr is JSON text, and only its "access_token" field is used.
        String accessToken = JSONUtils.parseJsonString(accessTokenStr, "access_token");
        // The server is called only when both the account and the token are non-empty. The value
        // emitted is the reply's "code" field.
        if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(accessToken)) {
            return RequestServerUtils.getAccountInfo(account, accessToken)
                    .map(accountInfoJson -> JSONUtils.parseJsonInt(accountInfoJson, "code"));
        } else {
            // With a token but no account the result is 0 and no request is made. Without a token
            // it is -1; for example account "a" with an empty token gives -1.
            if (!TextUtils.isEmpty(accessToken)){
                return Flowable.just(0);
            }else {
                return Flowable.just(-1);
            }
        }
    }

}
