/*
 * Wraps WebSocketRequest calls into RxJava Flowables that fetch client credentials, exchange them
 * for wss login info, and bind or unbind this terminal; WebSocketStore is the shared state they
 * read and fill. The usual path is getClientInfoRequest, which reuses stored credentials or
 * requests and persists new ones, then fires bindRequest. requestWssServer then turns its JSON
 * reply into a WssLoginInfo. Parse failures surface as one ApiException through error. The class
 * also checks wss URIs, builds the device text sent when binding, and can change an OkHttp
 * websocket's ping interval by reflection.
 */
package com.brivatia.sunlogin.websocket;

import android.os.Build;
import android.text.TextUtils;

import com.brivatia.nohttp.rxjava.RetryConnect;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.websocket.bean.ClientInfo;
import com.brivatia.sunlogin.websocket.bean.WssLoginInfo;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.WebSocket;
import okhttp3.internal.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关请求接口的工具类库
 *
 */

public class WebSocketUtils {
    private final static String TAG = "WebSocketManager";
    private final static String CLASS_FORMAT = "[" + TAG + "]";
    public static Flowable<HashMap<String, String>> getClientInfo() {
        // The reply is reduced to a map holding only client_id and secret, and failures are
        // resubscribed through RetryConnect(2, 1000).
        return WebSocketRequest.getWebSocketClientId()
                .map(s -> JSONUtils.parseJSONSimple(s, "client_id", "secret"))
                .retryWhen(new RetryConnect(2, 1000));
    }

    public static Flowable<WssLoginInfo> requestWssServer(String clientId, String secret) {
        return WebSocketRequest.requestWssServer(clientId, secret)
                .flatMap(WebSocketUtils::parseWssLoginInfo)
                .retryWhen(new RetryConnect(2, 1000));
    }


    /**
     * clientID，secret 请求
     *
     * @return
     */
    public static Flowable<ClientInfo> getClientInfoRequest() {
        // The network is hit only when stored id or secret is empty; otherwise the stored info is
        // emitted directly.
        if (WebSocketStore.getInstance().isRequestClientId()) {
            return WebSocketUtils.getClientInfo()
                    .flatMap(stringStringHashMap -> {
                        ClientInfo clientInfo =
                                WebSocketStore.getInstance().parseClientId(stringStringHashMap);
                        // parseClientId gives null when either value is missing. That becomes an
                        // error signal, since RxJava 2 rejects null items.
                        if (clientInfo == null) {
                            return error();
                        }
                        return Flowable.just(clientInfo);
                    }).doAfterNext(o -> bindRequest());
        }
        return Flowable.just(WebSocketStore.getInstance().getClientInfo());
    }

    public static Disposable bindRequest() {
        ClientInfo clientInfo = WebSocketStore.getInstance().getClientInfo();
        // Returns null, not a Disposable, when no client id is stored, so callers must null-check.
        if (clientInfo != null
                && !TextUtils.isEmpty(clientInfo.getClientId())) {
            return WebSocketRequest.requestBindTerminal("", getPhoneInfo(), clientInfo.getClientId())
                    .retryWhen(new RetryConnect(1, 1500))
                    .subscribe(s -> LogUtil.i(TAG, CLASS_FORMAT +" bindRequest result" + s),
                            throwable -> LogUtil.i(TAG, CLASS_FORMAT +" bindRequest throwable" + throwable.getMessage()));
        } else {
            return null;
        }
    }

    public static Disposable unBindRequest() {
        ClientInfo clientInfo = WebSocketStore.getInstance().getClientInfo();
        if (clientInfo != null
                && !TextUtils.isEmpty(clientInfo.getClientId())) {
            // Unlike bindRequest, the unbind call is not retried.
            return WebSocketRequest.requestUnBindTerminal(clientInfo.getClientId())
                    .subscribe(s -> LogUtil.i(TAG, CLASS_FORMAT +" unBindRequest result" + s),
                            throwable -> LogUtil.i(TAG, CLASS_FORMAT +" unBindRequest throwable" + throwable.getMessage()));
        } else {
            return null;
        }
    }

    /**
     * Returns null instead of an empty Flowable when there is no client id; check before
     * subscribing.
     */
    public static Flowable<String> unBindRequestWithFlowable() {
        ClientInfo clientInfo = WebSocketStore.getInstance().getClientInfo();
        if (clientInfo != null
                && !TextUtils.isEmpty(clientInfo.getClientId())) {
            return WebSocketRequest.requestUnBindTerminal(clientInfo.getClientId());
        } else {
            return null;
        }
    }


    public static String getClientId() {
        ClientInfo clientInfo = WebSocketStore.getInstance().getClientInfo();
        String id="";
        // An empty string is returned when no id is stored.
        if (clientInfo != null
                && !TextUtils.isEmpty(clientInfo.getClientId())) {
            id= clientInfo.getClientId();
        }
        LogUtil.i(LogUtil.TAG, "getClientID >>> ");
        return id;
    }

    /**
     * Expects {"endpoint", "client_auth": {"client_id", "auth", "expire_ttl"}}; any missing key
     * throws JSONException and becomes the same error. expire_ttl is later read as seconds by
     * isValidTTL.
     */
    private static Flowable<WssLoginInfo> parseWssLoginInfo(String string) {
        if (TextUtils.isEmpty(string)) {
            return error();
        }
        try {
            JSONObject jsonObject = new JSONObject(string);
            String endpoint = jsonObject.getString("endpoint");
            JSONObject clientAuth = jsonObject.getJSONObject("client_auth");
            String clientId = clientAuth.getString("client_id");
            String auth = clientAuth.getString("auth");
            long expire_ttl = clientAuth.getLong("expire_ttl");
            WssLoginInfo wssLoginInfo = new WssLoginInfo();
            wssLoginInfo.setEndpoint(endpoint);
            wssLoginInfo.setClientId(clientId);
            wssLoginInfo.setAuth(auth);
            wssLoginInfo.setExpireTtl(expire_ttl);
            return Flowable.just(wssLoginInfo);
        } catch (JSONException e) {
            return error();
        }
    }

    /**
     * Generic so the one error can fill any Flowable type.
     */
    private static <T> Flowable<T> error() {
        return Flowable.error(new ApiException(134225920, "parse_json_error_msg"));
    }


    /**
     * 判断serverURI是否为wss。
     *
     * @param serverURI
     * @return
     */
    public static boolean checkServerUri(String serverURI) {
        if (serverURI.regionMatches(true, 0, "ws:", 0, 3)) {
            return false;
        }
        return serverURI.regionMatches(true, 0, "wss:", 0, 4);
    }

    /**
     * 获取手机品牌，型号
     *
     * @return
     */
    public static String getPhoneInfo() {
        String model = DeviceHelper.getModel();
        return Build.MANUFACTURER + " " + model;
    }


    /**
     * 设置ping
     * 通过反射将RealWebSocket的executor替换为按固定间隔执行PingRunnable的定时线程池
     *
     * @param interval
     * @param timeUnit
     */
    public static void setPingInterval(long interval, TimeUnit timeUnit,OkHttpClient okHttpClient,WebSocket webSocket) {
        try {
            // checkDuration converts the interval to milliseconds and rejects bad values. If that
            // equals the client's configured ping interval, or 0 when there is no client, nothing
            // is changed.
            if (Util.checkDuration("interval", interval, timeUnit) == (okHttpClient!=null?okHttpClient.pingIntervalMillis():0)) {
                return;
            } else {
                Class realWebSocketClass = Class.forName("okhttp3.internal.ws.RealWebSocket");
                Field executorField = realWebSocketClass.getDeclaredField("executor");
                executorField.setAccessible(true);
                // The old executor is kept so it can be shut down once replaced.
                ScheduledExecutorService oldExecutor = (ScheduledExecutorService) executorField.get(webSocket);
                for (Class realWebSocketInnerClass : realWebSocketClass.getDeclaredClasses()) {
                    if ("PingRunnable".equals(realWebSocketInnerClass.getSimpleName())) {
                        Constructor constructor = realWebSocketInnerClass.getDeclaredConstructor(realWebSocketClass);
                        constructor.setAccessible(true);
                        Object pingRunnable = constructor.newInstance(webSocket);
                        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, Util.threadFactory("ws-ping", false));
                        // The first ping comes after one interval, then at that fixed rate on a
                        // single-thread pool.
                        executor.scheduleAtFixedRate((Runnable) pingRunnable, interval, interval, timeUnit);
                        // The new executor is installed before the old one is shut down, so the
                        // websocket never points at a stopped executor.
                        executorField.set(webSocket, executor);
                        oldExecutor.shutdown();
                    }
                }

            }
        } catch (Exception e) {
            // Any reflection failure is only logged, and the websocket keeps its previous ping
            // behaviour.
            LogUtil.i(TAG, "setPingInterval fail error " + e.getMessage());
        }
    }

}
