/*
 * Keeps one process-wide OkHttp WebSocket connection and passes its events to a single
 * IWebSocketHandle. connect builds the shared client on first use, tears down any previous socket,
 * stores the new handle and opens a socket. The socket's callbacks go to the inner listener, which
 * sets or clears the volatile isConnected flag and forwards open, message, close and failure
 * events to the handle. isConnected and the send and close methods all require both that flag and
 * a non-null socket, so a message sent before onOpen or after a close is dropped. The ping
 * interval is fixed when the client is built; later values are passed to WebSocketUtils together
 * with the client and the current socket.
 */
package com.brivatia.sunlogin.websocket;

import android.util.Log;

import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.https.SSLContextUtil;
import com.brivatia.sunlogin.websocket.interfaces.IWebSocketHandle;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketClient {
    private static final String TAG = LogUtil.TAG;
    /**
     * Used, in seconds, whenever pingIntervalSecond is 5 or less, which includes its initial value
     * of 0.
     */
    private static final int DEFAULT_PING_INTERVAL = 54;
    private OkHttpClient mClient;
    private WebSocket mWebSocket;
    private SunloginWebSocketListener mListener;
    private IWebSocketHandle webSocketHandle;
    /**
     * Only onOpen sets this, and the close, closing and failure paths clear it; it is volatile
     * because the listener writes it on OkHttp's threads while callers read it on their own
     * threads.
     */
    private volatile boolean isConnected;

    /**
     * Seconds; written by setPingInterval, but buildOkHttpClient reads it only once, when the
     * shared client is first created.
     */
    private long pingIntervalSecond;

    /**
     * Lazy holder: the instance is created when getInstance first touches Holder, and JVM class
     * initialization makes that happen once even with concurrent callers.
     */
    private static class Holder {
        private static final WebSocketClient INSTANCE = new WebSocketClient();
    }

    public static WebSocketClient getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The OkHttpClient and listener are built once and reused by every connect. The handle is
     * replaced on each call; a failure reaches it only from the newest socket. If building the
     * request throws (for example an invalid url, or a null header value, both rejected by
     * OkHttp), it is reported through connectFail with no response.
     */
    public synchronized void connect(String url, String clientId, String token, IWebSocketHandle handle) {

        if (mClient == null) {
            mClient = buildOkHttpClient();
        }
        try {
            LogUtil.i(TAG, "connect WebSocket ");
            if (mListener == null) {
                mListener = new SunloginWebSocketListener();
            }
            // Any previous socket is cancelled and dropped first, so mWebSocket never refers to
            // more than one socket.
            disConnectedWebSocket();
            webSocketHandle = handle;
            mWebSocket = mClient.newWebSocket(buildRequest(url, clientId, token), mListener);
        } catch (Exception e) {
            connectFail(e, null);
            LogUtil.e(TAG, e.getLocalizedMessage());
        }
    }

    private OkHttpClient buildOkHttpClient() {
        // retryOnConnectionFailure(false) leaves reconnecting to WebSocketManager's scheduled
        // retries. The ping interval is read now, so with the initial 0 the client pings every 54
        // seconds.
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .sslSocketFactory(SSLContextUtil.getSSLContext().getSocketFactory())
                .hostnameVerifier(SSLContextUtil.getHostnameVerifier())
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .pingInterval(getPingIntervalSecond(), TimeUnit.SECONDS)
                .build();
    }

    private Request buildRequest(String url, String clientId, String token) {
        // The client id and token go in the EX-Clientid and EX-Client-Auth headers of the upgrade
        // request, alongside the app's User-Agent.
        return new Request.Builder()
                .addHeader("User-Agent", PackageManagerUtils.getUserAgent())
                .addHeader("EX-Clientid", clientId)
                .addHeader("EX-Client-Auth", token)
                .url(url)
                .build();
    }

    public synchronized void disConnect() {
        LogUtil.i(TAG, "real Retry disConnect >>>>");
        disConnectedWebSocket();
    }

    /**
     * Cancels first, then calls closeWebSocket while mWebSocket is still set, so its isConnected
     * check passes and the flag is cleared. Nulling the field last keeps isConnected false until a
     * new socket is assigned.
     */
    private void disConnectedWebSocket() {
        if (mWebSocket != null) {
            mWebSocket.cancel();
            closeWebSocket();
            mWebSocket = null;
        }
    }

    /**
     * The flag is cleared before reporting, so the handle sees a disconnected client; with a null
     * handle the failure only changes the flag.
     */
    private void connectFail(Throwable throwable, Response response) {
        isConnected = false;
        if (webSocketHandle != null) {
            webSocketHandle.connectFail(throwable, response);
        }
    }

    /**
     * 设置后台返回的心跳时间间隔
     * ，给默认值0.9倍，确保心跳的发送不会超过限制时间
     *
     * @param pingInterval 心跳间隔时长
     */
    public void setPingInterval(long pingInterval) {
        // Ignored when the value is not positive or no socket is open, so an interval that arrives
        // before onOpen is lost.
        if (pingInterval > 0 && isConnected()) {
            // Integer division runs first: 60000 gives 60, then 54.0, stored as 54. 1999 gives 1,
            // then 0.9, which truncates to 0 and is raised to the floor of 5 below.
            long pingSencond = (long) (pingInterval / 1000 * 0.9);
            pingIntervalSecond = pingSencond;
            if (pingIntervalSecond < 5) {
                pingIntervalSecond = 5;
            }
            setPingInterval(pingIntervalSecond, TimeUnit.SECONDS);
        }
    }

    private void setPingInterval(long pingInterval, TimeUnit timeUnit) {
        WebSocketUtils.setPingInterval(pingInterval, timeUnit, mClient, mWebSocket);
    }

    /**
     * A stored value of exactly 5, such as the clamped minimum, also falls back to 54.
     */
    private long getPingIntervalSecond() {
        return pingIntervalSecond <= 5 ? DEFAULT_PING_INTERVAL : pingIntervalSecond;
    }

    /**
     * Both checks are needed: the flag can still be true after disConnect has nulled the socket,
     * and the socket exists before onOpen fires.
     */
    public boolean isConnected() {
        return isConnected && mWebSocket != null;
    }


    /**
     * Dropped without notice when not connected.
     */
    public void sendMessage(String message) {
        if (isConnected()) {
            mWebSocket.send(message);
        }
    }

    public void sendMessage(ByteString byteString) {
        if (isConnected()) {
            mWebSocket.send(byteString);
        }
    }

    public void closeWebSocket() {
        // 1001 is the RFC 6455 "going away" close code.
        int code = 1001;
        String reason = "close by peer";
        closeWebSocket(code, reason);
    }

    public void closeWebSocket(int code, String reason) {
        try {
            if (isConnected()) {
                // The flag is cleared before close, so senders on other threads stop at once. An
                // exception from close, such as OkHttp rejecting the code or an over-long reason,
                // is only logged.
                isConnected = false;
                mWebSocket.close(code, reason);
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "closeWebSocket fail  " + e);
        }
    }

    /**
     * One instance is reused for every connect, so it receives callbacks from each socket opened
     * through this client.
     */
    private class SunloginWebSocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            Log.i(TAG, "onOpen >>>");
            isConnected = true;
            if (webSocketHandle != null) {
                webSocketHandle.onConnect(response);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            if (webSocketHandle != null) {
                webSocketHandle.handleMessage(text);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
            if (webSocketHandle != null) {
                webSocketHandle.handleMessage(bytes);
            }
        }

        /**
         * Runs after the close handshake completes; unlike onClosing, this callback also notifies
         * the handle.
         */
        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            LogUtil.i(TAG, "onClosed code : " + code + " reason : " + reason);
            isConnected = false;
            if (webSocketHandle != null) {
                webSocketHandle.closeWebSocket(code, reason);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            LogUtil.i(TAG, "onClosing code : " + code + " reason : " + reason);
            // Marks the client disconnected as soon as closing starts, so sends stop before
            // onClosed arrives.
            isConnected = false;
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
            LogUtil.i(TAG, "onFailure :  Throwable" + throwable.getMessage());
            // connectFail also clears isConnected, so it is not reset separately here. Only the
            // current socket's failure is reported, so one that disConnect let go is not retried;
            // connect holds the lock until it has set the socket.
            synchronized (WebSocketClient.this) {
                if (webSocket == mWebSocket) {
                    connectFail(throwable, response);
                }
            }
        }
    }
}
