/*
 * Holds the one OkHttp WebSocket connection and reports its events to a single
 * ResponseCallbackFull. connect builds the OkHttp client once, stores the caller's callback and
 * opens a socket whose shared inner listener sets the connected flag and forwards text, bytes,
 * open, close and failure to whatever callback is current. Sending works only while connected is
 * true and a socket is held. connect, disconnectForRetry and the failure check lock the same
 * instance, so a failure is matched against the socket that is current at that moment.
 */
package app.websocket;

import android.util.Log;

import app.channel.listener.ResponseCallbackFull;
import com.brivatia.sunlogin.util.https.SSLContextUtil;
import app.util.AppHelper;
import app.util.AppLog;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import io.reactivex.annotations.Nullable;

public class WebSocketClient {
    public static final String TAG = AppLog.TAG;
    public static final int DEFAULT_PING_SECONDS = 54;

    /**
     * Created on the first connect and then reused, so its ping interval is fixed at whatever
     * getPingInterval returned at that time.
     */
    public OkHttpClient client;
    public WebSocket socket;
    public ResponseCallbackFull callback;
    /**
     * Set true only in onOpen and cleared by close, handleFailure, onClosing and onClosed;
     * isConnected also requires socket to be non-null.
     */
    public boolean connected;
    public WebSocketEventListener listener;
    /**
     * Seconds; it stays 0 until updatePingInterval sets it.
     */
    public long pingInterval;

    public static class WebSocketClientHolder {
        public static final WebSocketClient INSTANCE = new WebSocketClient();

        public static WebSocketClient getInstance() {
            return INSTANCE;
        }
    }

    public static WebSocketClient getInstance() {
        return WebSocketClientHolder.getInstance();
    }

    /**
     * retryOnConnectionFailure is off, so OkHttp does not retry a failed connect itself; the
     * failure reaches the listener and the caller's retry logic instead.
     */
    public final OkHttpClient createClient() {
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .sslSocketFactory(SSLContextUtil.getSSLContext().getSocketFactory())
                .hostnameVerifier(SSLContextUtil.getHostnameVerifier())
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .pingInterval(getPingInterval(), TimeUnit.SECONDS)
                .build();
    }

    public final Request buildRequest(String url, String clientId, String auth) {
        return new Request.Builder()
                .addHeader("User-Agent", AppHelper.getClientUserAgent())
                .addHeader("EX-Clientid", clientId)
                .addHeader("EX-Client-Auth", auth)
                .url(url)
                .build();
    }

    public void closeByPeer() {
        close(1001, "close by peer");
    }

    /**
     * Does nothing while not connected. connected is cleared before socket.close, so sendText and
     * sendBytes stop at once, and an exception from close is only logged.
     */
    public void close(int code, String reason) {
        try {
            if(isConnected()) {
                connected = false;
                socket.close(code, reason);
            }
        } catch (Exception e) {
            AppLog.info(TAG, "closeWebSocket fail  " + e);
        }
    }

    /**
     * The listener is shared across connects and reads the callback field; a failure reaches it
     * only from the newest socket.
     */
    public synchronized void connect(String url, String clientId, String auth,
                              ResponseCallbackFull callback) {
        if (Objects.isNull(client)) {
            client = createClient();
        }

        try {
            AppLog.info(TAG, "connect WebSocket ");
            if (Objects.isNull(listener)) {
                listener = new WebSocketEventListener();
            }
            this.callback = callback;
            socket = client.newWebSocket(buildRequest(url, clientId, auth), listener);
        } catch (Exception e) {
            // A failure to start the socket goes down the same callback path as a socket failure,
            // with no response.
            handleFailure(e, null);
            AppLog.error(TAG, e.getLocalizedMessage());
        }
    }

    public final void handleFailure(Throwable e, @Nullable Response response) {
        connected = false;
        if (Objects.nonNull(callback)) {
            callback.onFailure(e, response);
        }
    }

    //断开连接用于重试
    public synchronized void disconnectForRetry() {
        AppLog.info(TAG, "real Retry disConnect >>>>");
        cancelSocket();
    }

    /**
     * The socket is cancelled, then closeByPeer clears connected, then the reference is dropped,
     * so isConnected turns false.
     */
    public final void cancelSocket() {
        if (Objects.nonNull(socket)) {
            socket.cancel();
            closeByPeer();
            socket = null;
        }
    }

    /**
     * Any value of 5 or less, including the initial 0, gives 54 seconds.
     */
    public final long getPingInterval() {
        return pingInterval <= 5 ? DEFAULT_PING_SECONDS : pingInterval;
    }

    public boolean isConnected() {
        return connected && socket != null;
    }

    public void sendText(String message) {
        if (isConnected()) {
            socket.send(message);
        }
    }

    public void sendBytes(ByteString bytes) {
        if (isConnected()) {
            socket.send(bytes);
        }
    }

    /**
     * interval is in milliseconds and becomes 90% of its whole seconds, with a floor of 5. For
     * example, 60000 gives 60 × 0.9 = 54, and 1500 gives 1 × 0.9, truncated to 0 and raised to 5.
     * The call is ignored while not connected or when interval is zero or negative.
     */
    public void updatePingInterval(long interval) {
        if (interval > 0 && isConnected()) {
             long seconds = (long) ((interval / 1000L) * 0.9);
            pingInterval = seconds;
            if (seconds < 5) {
                pingInterval = 5;
            }
                schedulePing(pingInterval, TimeUnit.SECONDS);
        }
    }

    /**
     * Hands the interval, client and current socket to DeviceInfo.startPing; the ping interval set
     * on the OkHttp builder is not changed.
     */
    public final void schedulePing(long time, TimeUnit unit) {
        DeviceInfo.startPing(time, unit, client, socket);
    }


    public class WebSocketEventListener extends WebSocketListener {

        @Override
        public void onMessage(@NotNull WebSocket webSocket, @NotNull ByteString bytes) {
            super.onMessage(webSocket, bytes);
            if (Objects.nonNull(callback)) {
                callback.onBytes(bytes);
            }
        }

        @Override
        public void onMessage(@NotNull WebSocket webSocket, @NotNull String text) {
            super.onMessage(webSocket, text);
            if(Objects.nonNull(callback)) {
                callback.onText(text);
            }
        }

        @Override
        public void onOpen(@NotNull WebSocket webSocket, @NotNull Response response) {
            super.onOpen(webSocket, response);
            Log.i(TAG, "onOpen >>>");
            // connected becomes true only here, before the callback runs, so the callback can
            // already send.
            connected = true;
            if(Objects.nonNull(callback)) {
                callback.onResponse(response);
            }
        }

        @Override
        public void onClosing(@NotNull WebSocket webSocket, int code, @NotNull String reason) {
            AppLog.info(TAG, "onClosing code : " + code + " reason : " + reason);
            // Only the flag is cleared here; the callback hears of the close in onClosed.
            connected = false;
        }

        @Override
        public void onClosed(@NotNull WebSocket webSocket, int code, @NotNull String reason) {
            AppLog.info(TAG, "onClosed code : " + code + " reason : " + reason);
            connected = false;
            if(Objects.nonNull(callback)) {
                callback.onClose(code, reason);
            }
        }

        @Override
        public void onFailure(@NotNull WebSocket webSocket, Throwable t, Response response) {
            AppLog.info(TAG, "onFailure :  Throwable" + t.getMessage());
            // Only the current socket's failure is reported, so one that disconnectForRetry let go
            // is not retried. connect() holds the lock until it has set the socket.
            synchronized (WebSocketClient.this) {
                if (webSocket == socket) {
                    handleFailure(t, response);
                }
            }
        }

    }

}
