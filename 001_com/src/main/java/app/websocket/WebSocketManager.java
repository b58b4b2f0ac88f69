/*
 * Runs the socket's life cycle: getting a login, connecting, retrying after failures, waiting for
 * the network, and routing traffic and listeners to MessageDispatcher2. loginWithToken stores the
 * account key, starts keep-alive and calls connectSocket. connectSocket either reuses a cached
 * login from WssLoginStore or fetches credentials and a fresh login, then hands the endpoint to
 * WebSocketClient. A failure goes to handleConnectFail, which feeds RetryPolicy and schedules
 * retryConnect after its delay, or marks waitingForNetwork so onAvailable can retry later.
 * disconnect sets disconnectedByUser to stop pending reconnects.
 */
package app.websocket;

import android.net.ConnectivityManager;
import android.net.Network;

import androidx.annotation.NonNull;

import app.channel.bean.ClientCredentials;
import com.brivatia.sunlogin.websocket.bean.MessageInfo;
import app.channel.listener.ChannelListeners;
import app.channel.listener.ResponseCallback;
import app.channel.listener.ResponseCallbackFull;

import app.util.AppContext;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.RxUtils;

import com.brivatia.sunlogin.websocket.bean.WssLoginInfo;

import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;

import notify.ControlNotifier;
import notify.SecurityNotifier;

import okhttp3.Response;

import okio.ByteString;

import io.reactivex.disposables.Disposable;

import remote.channel.ChannelManager;
import remote.dispatch.MessageDispatcher2;

public class WebSocketManager extends ConnectivityManager.NetworkCallback implements ChannelListeners.OnAlarmListener {
    public static final String TAG = AppLog.TAG;

    public static final String TAG_PREFIX = "[WebSocketManager]";

    public static volatile WebSocketManager instance;

    /**
     * The callback from the latest connectSocket; a retry passes it on again, and loginWithToken
     * sets it to null.
     */
    public ResponseCallback externalCallback;
    public ResponseCallbackFull socketCallback;

    /**
     * Set by disconnect and cleared by connectSocket when the network is up; while it is set,
     * retryConnect does nothing.
     */
    public boolean disconnectedByUser;
    /**
     * Set when an attempt finds no network; onAvailable retries only while it is set.
     */
    public boolean waitingForNetwork;
    /**
     * Set from onBaseEvent; like loginFailed, it makes canUseCachedLogin false for the next
     * connectSocket, which clears both once it has chosen its path.
     */
    public boolean loginRejected;
    /**
     * Set when a failure follows a login that came from the cache.
     */
    public boolean loginFailed;

    public Disposable loginSubscription;
    public Disposable keepAliveSubscription;
    public Disposable messageSubscription;
    public Disposable retrySubscription;

    /**
     * Registers this object as a network callback, so onAvailable can fire from the moment the
     * singleton exists.
     */
    public WebSocketManager() {
        NetworkUtils.requestNetwork(AppContext.getContext(), this);
    }

    public static WebSocketManager getInstance() {
        if (Objects.isNull(instance)) {
            synchronized (WebSocketManager.class) {
                if (Objects.isNull(instance)) {
                    instance = new WebSocketManager();
                }
            }
        }
        return instance;
    }

    public static Publisher<WssLoginInfo> requestLogin(ClientCredentials credentials) throws Exception {
        return DeviceInfo.login(credentials.getClientId(), credentials.getSecret());
    }

    public final void handleConnectFail(Throwable e, Response response) {
        AppLog.info(TAG, TAG_PREFIX + " connectFail >>>>>> throwable " + e.getMessage());

        // If the failed login came from the cache, loginFailed forces the next attempt to fetch a
        // new login instead of reusing it.
        if (WssLoginStore.getInstance().isFromCache()) {
            loginFailed = true;
        }
        // Runs before scheduleRetry, so a Retry-After header or a fatal status in this response
        // decides both the delay and whether the cache may be used next time.
        RetryPolicy.getInstance().handleResponse(response);
        scheduleRetry();
        ChannelManager.reportChannelError("websocket_fail");
    }

    public final void connectWithInfo(WssLoginInfo info) {
        // Built once and reused for every connect. It reads externalCallback when events arrive,
        // so a later connectSocket changes where they are forwarded.
        if (Objects.isNull(socketCallback)) {

            socketCallback = new ResponseCallbackFull() {
                @Override
                public void onFailure(Throwable e, Response response) {
                    handleConnectFail(e, response);

                    if (Objects.nonNull(externalCallback)) {
                        externalCallback.onFailure(e, response);
                    }

                }

                @Override
                public void onResponse(Response response) {
                    AppLog.info(TAG, TAG_PREFIX + " onConnect >>>>>>");
                        // A successful open resets the attempt count, so the next failure starts
                        // again at 5 seconds.
                        RetryPolicy.getInstance().reset();

                    if (Objects.nonNull(externalCallback)) {
                        externalCallback.onResponse(response);
                    }
                }

                @Override
                public void onText(String text) {
                    MessageDispatcher2.getInstance().sendText(text);
                }

                @Override
                public void onBytes(ByteString bytes) {
                    MessageDispatcher2.getInstance().sendBytes(bytes);
                }

                @Override
                public void onClose(int code, String reason) {
                    AppLog.info(TAG, TAG_PREFIX + " closeWebSocket >>>>>> code" + code + " reason " + reason);
                }
            };
        }

        // Registers this manager with MessageDispatcher2 before the socket is opened.
        MessageDispatcher2.getInstance().setCounterListener(this);
        WebSocketClient.getInstance().connect(info.getEndpoint(), info.getClientId(), info.getAuth(), socketCallback);
    }

    public void connectSocket(ResponseCallback callback) {
        if (!isEnabled()) {
            return;
        }
        externalCallback = callback;

        if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            waitingForNetwork = false;
            disconnectedByUser = false;
            // For example, after a failed cached login the retry arrives here with loginFailed
            // true, takes the fresh-login branch, and the flag is cleared just below.
            if (canUseCachedLogin()) {
                connectWithInfo(WssLoginStore.getInstance().getLoginInfo());
            } else {
                // Stored credentials feed DeviceInfo.login, and connectWithInfo receives the
                // result. doAfterNext saves it in WssLoginStore only after connectWithInfo
                // returns. An error at any step goes to handleLoginException and so into the same
                // retry path as a socket failure.
                loginSubscription = DeviceInfo.loadCredentials().flatMap(credentials -> requestLogin(credentials))
                        .doAfterNext(WssLoginStore.getInstance()::setLoginInfo)
                        .subscribe(info -> WebSocketManager.this.connectWithInfo(info),
                                e -> handleLoginException(e));
            }
            // Cleared right after the choice, so a rejection or a cached failure affects one
            // attempt only; the asynchronous login started above still completes later.
            loginRejected = false;
            loginFailed = false;
        } else {
            waitingForNetwork = true;
        }
    }

    public void disconnect() {
        // Set first so that a retry timer that still fires finds it and does not reconnect. Then
        // every subscription, including keep-alive and any pending retry, is disposed before the
        // socket is cancelled.
        disconnectedByUser = true;
        disposeSubscriptions();
        WebSocketClient.getInstance().disconnectForRetry();
        RetryPolicy.getInstance().reset();
    }

    public final void disposeSubscriptions() {
        RxUtils.disposeAll(loginSubscription, keepAliveSubscription, messageSubscription, retrySubscription);
    }

    public boolean isSocketConnected() {
        return WebSocketClient.getInstance().isConnected();
    }

    /**
     * Returns true, so the guards in connectSocket, restart, restartForResult and loginWithToken
     * always pass.
     */
    public final boolean isEnabled() {
        return true;
    }

    /**
     * The cached login is reused only if the last response was not fatal, the store holds a
     * complete unexpired login, and neither rejection nor cached failure is flagged.
     */
    public final boolean canUseCachedLogin() {
        return !RetryPolicy.getInstance().isFatalError() && WssLoginStore.getInstance().hasValidLogin()
                && !loginRejected && !loginFailed;
    }

    public final void handleLoginException(Throwable throwable) throws Exception {
        handleConnectFail(throwable, null);
    }

    /**
     * 失败重连接
     */
    public final void scheduleRetry() {
        // Without network nothing is scheduled; onAvailable resumes once a network appears.
        if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            waitingForNetwork = false;
            int delay = RetryPolicy.getInstance().nextRetryDelay();
            AppLog.info(TAG, TAG_PREFIX + "delay retryAfter " + delay);
            scheduleRetryAfter(delay);
        } else {
            waitingForNetwork = true;
        }
    }

    public final void onRetryTick(Integer aLong) throws Exception {
        retryConnect();
    }

    public final void retryConnect() {
        AppLog.info(TAG, TAG_PREFIX + "retryConnect");
        // The finished retry subscription is disposed first. With disconnectedByUser set, nothing
        // reconnects.
        RxUtils.disposeAll(retrySubscription);

        if (!disconnectedByUser) {
            connectSocket(externalCallback);
        }

    }

    public final void scheduleRetryAfter(int delay) {
        // Any earlier pending retry is disposed before the new timer is stored; the Integer
        // emitted after the wait is the delay itself.
        RxUtils.disposeAll(retrySubscription);
        retrySubscription = Flowable.just(delay)
                .delay(delay, TimeUnit.SECONDS)
                .subscribe(aLong -> WebSocketManager.this.onRetryTick(aLong));
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        // Reconnects only if an earlier attempt stopped for lack of network and no socket is open.
        if (!isSocketConnected() && waitingForNetwork) {
            retryConnect();
        }
    }

    public void sendBuffer(ByteBuffer buffer) {
        MessageDispatcher2.getInstance().sendFrame(buffer);
    }

    /**
     * Each of these four sends sets its listener on MessageDispatcher2 first and then passes the
     * frame and data to sendRequest.
     */
    public void sendFrameWithListener(MessageInfo frame, ByteBuffer data, ChannelListeners.OnSessionListener connectListener) {
        MessageDispatcher2.getInstance().setConnectListener(connectListener);
        MessageDispatcher2.getInstance().sendRequest(frame, data);
    }

    public void sendRemoteOpenWithListener(MessageInfo frame, ByteBuffer data, ChannelListeners.OnRemoteOpenListener controlOpenListener) {
        MessageDispatcher2.getInstance().setControlOpenListener(controlOpenListener);
        MessageDispatcher2.getInstance().sendRequest(frame, data);
    }

    public void sendBinaryWithListener(MessageInfo frame, ByteBuffer data, ChannelListeners.OnLogoutListener controlCloseListener) {
        MessageDispatcher2.getInstance().setControlCloseListener(controlCloseListener);
        MessageDispatcher2.getInstance().sendRequest(frame, data);
    }

    public void sendTextWithListener(MessageInfo frame, ByteBuffer data, ChannelListeners.OnLoginListener keepAliveAckListener) {
        MessageDispatcher2.getInstance().setKeepAliveListener(keepAliveAckListener);
        MessageDispatcher2.getInstance().sendRequest(frame, data);
    }

    /**
     * It sends nothing. It stores the account key in WssLoginStore, which also drops the in-memory
     * login, so the next check loads the cache for this key.
     */
    public final void sendText(String accountKey) {
        WssLoginStore.getInstance().setAccountKey(accountKey);
    }

    public void restart() {
        if (!isEnabled()) {
            return;
        }
        // Starts the logout through DeviceInfo, unregisters both notifiers and then disconnects.
        // restartForResult does the same but returns the logout Flowable, or null when isEnabled
        // is false.
        messageSubscription = DeviceInfo.logout();
        SecurityNotifier.unregisterSecurityListener();
        ControlNotifier.unregisterControlListener();
        disconnect();
    }

    public Flowable<String> restartForResult() {
        if (!isEnabled()) {
            return null;
        }
        SecurityNotifier.unregisterSecurityListener();
        ControlNotifier.unregisterControlListener();
        disconnect();
        return DeviceInfo.logoutForResult();
    }

    @Override
    public void onAlarm(String wss, long pingInterval) {
        // pingInterval arrives in milliseconds and WebSocketClient turns it into seconds; the wss
        // URL is only stored.
        WebSocketClient.getInstance().updatePingInterval(pingInterval);
        WssLoginStore.getInstance().setWssUrl(wss);
    }

    @Override
    public void onBaseEvent(long command, long errCode, String data) {
        AppLog.info(TAG, TAG_PREFIX + "loginError errorCode :" + errCode + " message : " + data);
        // Any other error code clears the flag and does nothing more. When set, an open socket is
        // torn down and connectSocket fetches a fresh login, since canUseCachedLogin sees the
        // flag. connectSocket also clears disconnectedByUser again when the network is up.
        loginRejected = errCode == 16408581L;
        if (loginRejected) {
            if (isSocketConnected()) {
                disconnect();
            }
            connectSocket(externalCallback);
        }
    }

    /**
     * Each register method below only passes its listener to the one MessageDispatcher2 setter in
     * its body; the setter, not the method's name, shows which slot is filled.
     */
    public void registerAckListener(ChannelListeners.OnSimpleListener ackListener) {
        MessageDispatcher2.getInstance().setAclListener(ackListener);
    }

    public void registerStatusListener(ChannelListeners.OnChannelMessageListener deviceChangeListener) {
        MessageDispatcher2.getInstance().setChannelChangeListener(deviceChangeListener);
    }

    public void registerConnectCallback(ChannelListeners.OnChannelStateListener securityInitVector) {
        MessageDispatcher2.getInstance().setCreditListener(securityInitVector);
    }

    public void registerWebSocketCallback(ChannelListeners.OnDeviceListener aclListener) {
        MessageDispatcher2.getInstance().setRemoteStateListener(aclListener);
    }

    public void registerErrorListener(ChannelListeners.OnKillChannelListener channelChangeListener) {
        MessageDispatcher2.getInstance().setKillChannelListener(channelChangeListener);
    }

    public void registerCloseListener(ChannelListeners.OnTransferListener creditListener) {
        MessageDispatcher2.getInstance().setClientListener(creditListener);
    }

    public void registerPingListener(ChannelListeners.OnFileListListener deviceListener) {
        MessageDispatcher2.getInstance().setConnectStatusListener(deviceListener);
    }

    public void registerPongListener(ChannelListeners.OnRecordListener killChannelListener) {
        MessageDispatcher2.getInstance().setRemoteListListener(killChannelListener);
    }

    public void registerReadListener(ChannelListeners.OnPlaybackListener clientListener) {
        MessageDispatcher2.getInstance().setSecurityListener(clientListener);
    }

    public void registerWriteListener(ChannelListeners.OnPlugEventListener statusListener) {
        MessageDispatcher2.getInstance().setEnergyListener(statusListener);
    }

    public void registerStateListener(ChannelListeners.OnSmartPlugListener fileListListener) {
        MessageDispatcher2.getInstance().setSmartPlugListener(fileListListener);
    }

    public void registerHeartbeatListener(ChannelListeners.OnRemoteControlListener recordListener) {
        MessageDispatcher2.getInstance().setUpdateListener(recordListener);
    }

    public void loginWithToken(String accountKey) {
        if (!isEnabled()) {
            return;
        }
        // The account key is set before connectSocket, so the cached-login lookup uses this
        // account. The callback is null, so failures go no further than the retry logic.
        sendText(accountKey);
        SecurityNotifier.registerSecurityListener();
        ControlNotifier.registerControlListener();
        keepAliveSubscription = DeviceInfo.startKeepAlive();
        connectSocket(null);
    }
}
