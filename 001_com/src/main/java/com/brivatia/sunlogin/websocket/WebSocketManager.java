/*
 * Runs the WebSocket's life cycle on top of WebSocketClient. It gets server login info, either
 * reusing the cached WssLoginInfo or fetching a client id and then a server through
 * WebSocketUtils, then connects. On failure it schedules a delayed retry, or waits for the network
 * to return. It also acts as a network callback, so onAvailable resumes a connect put off while
 * offline, and as WebSocketMQ's normal message handler, receiving login errors and broker session
 * data. Four flags shared by these paths decide whether the cache is used and whether retries go
 * ahead, and four Disposable fields hold pending work that disConnectWebSocket hands to
 * Subscribe.disposable.
 */
package com.brivatia.sunlogin.websocket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.channel.ChannelManagerUtils;
import com.brivatia.sunlogin.websocket.bean.MessageInfo;
import com.brivatia.sunlogin.websocket.bean.WssLoginInfo;
import com.brivatia.sunlogin.websocket.business.LoginBusiness;
import com.brivatia.sunlogin.websocket.business.SecurityBusiness;
import com.brivatia.sunlogin.websocket.dispatch.WebSocketMQ;
import com.brivatia.sunlogin.websocket.interfaces.IHandleMessage;
import com.brivatia.sunlogin.websocket.interfaces.IWebSocketConnect;
import com.brivatia.sunlogin.websocket.interfaces.IWebSocketHandle;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import okio.ByteString;

public class WebSocketManager extends ConnectivityManager.NetworkCallback implements IHandleMessage.INormalMessageHandler {

    private boolean isSupportWebSocket() {
        return true;
    }

    private static final String TAG = LogUtil.TAG;
    private static final String CLASS_FORMAT = "[WebSocketManager]";
    /**
     * Set when loginError reports the one authorization code it checks for. It keeps isUsingWss
     * from choosing the cache on the next connect, and connectedWssInfo then clears it.
     */
    private boolean isAuthorizationFail;
    /**
     * Set when a connect made with cached server info fails, so the next connectedWssInfo fetches
     * a fresh server.
     */
    private boolean useCacheWssFail;
    /**
     * Set by disConnectWebSocket so that scheduled retries do not reconnect; cleared when
     * connectedWssInfo runs with an active network.
     */
    private boolean disConnectByPeer;
    /**
     * True while a connect is waiting for the network; onAvailable retries only when it is set.
     */
    private boolean isNeedRetryNetWork;
    private IWebSocketConnect iWebSocketConnect;
    private IWebSocketHandle handle;
    private Disposable connectWss;
    private Disposable bindRequest;
    private Disposable unBindRequest;
    private Disposable retryConnect;

    /**
     * Double-checked locking on the volatile instance; the constructor passes this object to
     * NetWorkUtil.initRequestNetwork as its network callback.
     */
    public static WebSocketManager getInstance() {
        if (instance == null) {
            synchronized (WebSocketManager.class) {
                if (instance == null) {
                    instance = new WebSocketManager();
                }
            }
        }
        return instance;
    }

    private static volatile WebSocketManager instance;

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        if (!isConnectWebSocket() && isNeedRetryNetWork) {
            retryConnect();
        }
    }

    private WebSocketManager() {
        NetWorkUtil.initRequestNetwork(ContextHolder.getContext(), this);
    }

    /**
     * 连接WSS
     *
     * @param handle 回调通知
     */
    public void connectedWssInfo(IWebSocketConnect handle) {
        if (!isSupportWebSocket()) {
            return;
        }
        // A null here, as passed by bindTerminal, also leaves later retries and failures with no
        // caller callback, since retryConnect passes this field on.
        iWebSocketConnect = handle;
        boolean hasActiveNetWork = NetWorkUtil.hasActiveNet(ContextHolder.getContext());
        if (hasActiveNetWork) {
            // Clearing disConnectByPeer here lets retries run again after an earlier
            // disConnectWebSocket.
            isNeedRetryNetWork = false;
            disConnectByPeer = false;
            /*
             * 缓存的WSS地址可用时直接连接，否则重新获取WSS服务器并连接
             * */
            if (isUsingWss()) {
                connectWss(WebSocketStore.getInstance().getWssLoginInfo());
            } else {
                // An earlier server lookup is handed to Subscribe.disposable before a new chain
                // replaces it. The chain fetches client info, requests a server with its id and
                // secret, and passes the result to connectWss. doAfterNext has WebSocketStore
                // parse each result after connectWss has received it. An error at any step reaches
                // connectWebSocketFail with no response.
                Subscribe.disposable(connectWss);
                connectWss = WebSocketUtils.getClientInfoRequest()
                        .flatMap(clientInfo -> WebSocketUtils.requestWssServer(
                                clientInfo.getClientId(), clientInfo.getSecret()))
                        .doAfterNext(WebSocketStore.getInstance()::parseWssLoginInfo)
                        .subscribe(this::connectWss, throwable -> connectWebSocketFail(throwable, null));
            }

            //重置失败标记
            isAuthorizationFail = false;
            // Both flags are reset after the cache decision above, so each one steers a single
            // connect. For example, a cached connect fails and sets useCacheWssFail; the retry
            // fetches a fresh server and clears the flag.
            useCacheWssFail = false;
        } else {
            //网络连接失败 等待网络恢复后 进行获取
            isNeedRetryNetWork = true;
        }
    }

    /**
     * 是否使用缓存的WSS地址进行连接
     */
    private boolean isUsingWss() {
        // The cache is used only if the last failure did not demand a new server, the store allows
        // reuse, and neither failure flag is set.
        return !WebSocketRetryManager.getInstance().isRetryAfterGetWss()
                && WebSocketStore.getInstance().isReUsingWss()
                && !isAuthorizationFail
                && !useCacheWssFail
                ;
    }

    private void retryConnect() {
        LogUtil.i(TAG, CLASS_FORMAT + "retryConnect");
        // The Disposable of the delayed retry is handed to Subscribe.disposable first; the
        // reconnect itself is skipped once disConnectWebSocket has run.
        Subscribe.disposable(retryConnect);
        if (!disConnectByPeer) {
            connectedWssInfo(iWebSocketConnect);
        }
    }

    private void connectWss(WssLoginInfo loginInfo) {
        // The handle is built once and kept, and WebSocketClient reports each later socket's
        // events to whichever handle the latest connect passed.
        if (handle == null) {
            handle = new IWebSocketHandle() {
                @Override
                public void onConnect(Response response) {
                    LogUtil.i(TAG, CLASS_FORMAT + " onConnect >>>>>>");
                    // A successful open restarts the backoff sequence at its first wait.
                    WebSocketRetryManager.getInstance().resetRetryInfo();
                    if (iWebSocketConnect != null) {
                        iWebSocketConnect.onConnect(response);
                    }
                }

                @Override
                public void handleMessage(String text) {
                    WebSocketMQ.getInstance().handleMessage(text);
                }

                @Override
                public void handleMessage(ByteString bytes) {
                    WebSocketMQ.getInstance().handleMessage(bytes);
                }

                @Override
                public void closeWebSocket(int code, String reason) {
                    LogUtil.i(TAG, CLASS_FORMAT + " closeWebSocket >>>>>> code" + code + " reason " + reason);
                }

                @Override
                public void connectFail(Throwable throwable, Response response) {
                    // On failure the retry is scheduled first, then the caller is told.
                    connectWebSocketFail(throwable, response);
                    if (iWebSocketConnect != null) {
                        iWebSocketConnect.connectFail(throwable, response);
                    }
                }
            };
        }
        // Registered on each connect so that loginError and brokerSession below receive server
        // messages.
        WebSocketMQ.getInstance().setNormalMessageHandler(this);
        WebSocketClient.getInstance()
                .connect(loginInfo.getEndpoint(), loginInfo.getClientId(), loginInfo.getAuth(), handle);
    }

    /**
     * Called for socket failures, with any HTTP response, and for lookup errors, with null.
     * throwable must not be null because its message is logged.
     */
    private void connectWebSocketFail(Throwable throwable, Response response) {
        LogUtil.i(TAG, CLASS_FORMAT + " connectFail >>>>>> throwable " + throwable.getMessage());

        //使用缓存的WSS地址连接失败，之后不再使用缓存
        if (WebSocketStore.getInstance().isUseCacheWss()) {
            useCacheWssFail = true;
        }
        // Order matters: the response is classified first, so getRetryConnect, called from
        // prepareReConnect, sees the new Retry-After value, and isUsingWss later sees whether a
        // new server is required.
        WebSocketRetryManager.getInstance().dispatchWebSocketConnectFail(response);
        prepareReConnect();
        ChannelManagerUtils.sendErrorLog("websocket_fail");
    }

    private void prepareReConnect() {
        Context context = ContextHolder.getContext();
        boolean hasActiveNetWork = NetWorkUtil.hasActiveNet(context);
        //根据当前网络是否可用去判断处理重新获取wss还是等待网络广播进行重新连接
        if (hasActiveNetWork) {
            isNeedRetryNetWork = false;
            int retryAfter = WebSocketRetryManager.getInstance().getRetryConnect();
            LogUtil.i(TAG, CLASS_FORMAT + "delay retryAfter " + retryAfter);
            sendDelayReConnect(retryAfter);
        } else {
            isNeedRetryNetWork = true;
        }
    }

    private void sendDelayReConnect(int delay) {
        Subscribe.disposable(retryConnect);
        // Emits once after the given number of seconds on RxJava's default computation scheduler
        // and then calls retryConnect. The earlier Disposable is handed to Subscribe.disposable
        // before this field is overwritten.
        retryConnect = Flowable.just(delay).delay(delay, TimeUnit.SECONDS)
                .subscribe(integer -> retryConnect());
    }

    /**
     * 绑定终端并连接WebSocket
     */
    public void bindTerminal(String account) {
        if (!isSupportWebSocket()) {
            return;
        }
        // The account is stored and client and security info attached before the bind request and
        // the connect start. The bind runs alongside the connect, and its Disposable is kept so
        // disConnectWebSocket can hand it on.
        setCurrentAccount(account);
        LoginBusiness.attachNetClientInfo();
        SecurityBusiness.attachSecurityInfo();
        bindRequest = WebSocketUtils.bindRequest();
        connectedWssInfo(null);
    }

    public void unBindTerminal() {
        if (!isSupportWebSocket()) {
            return;
        }
        LoginBusiness.detachNewClientInfo();
        SecurityBusiness.detachSecurityInfo();
        // Disconnects before asking the server to unbind; the disconnect also stops scheduled
        // retries.
        disConnectWebSocket();
        unBindRequest = WebSocketUtils.unBindRequest();
    }

    public Flowable<String> unBindTerminalWithResult() {
        if (!isSupportWebSocket()) {
            // Returns null only when isSupportWebSocket is false, which the method as shown never
            // returns.
            return null;
        }
        LoginBusiness.detachNewClientInfo();
        SecurityBusiness.detachSecurityInfo();
        disConnectWebSocket();
        return WebSocketUtils.unBindRequestWithFlowable();
    }


    private void setCurrentAccount(String currentAccount) {
        WebSocketStore.getInstance().setCurrentAccount(currentAccount);
    }

    public void sendMessage(MessageInfo messageInfo, ByteBuffer buffer, IHandleMessage.IRequestRemoteAddrHandler handler) {
        // The reply handler is set on WebSocketMQ before the message is passed to it; the plugin
        // methods below follow the same order with their own handler types.
        WebSocketMQ.getInstance().setRequestRemoteAddrHandler(handler);
        WebSocketMQ.getInstance().sendMessage(messageInfo, buffer);
    }

    public void sendPluginConnectRequest(MessageInfo messageInfo, ByteBuffer buffer, IHandleMessage.IRequestControlOpenHandler handler) {
        WebSocketMQ.getInstance().setRequestControlOpenHandler(handler);
        WebSocketMQ.getInstance().sendMessage(messageInfo, buffer);

    }

    public void sendPluginDisConnectRequest(MessageInfo messageInfo, ByteBuffer buffer, IHandleMessage.IRequestControlCloseHandler handler) {
        WebSocketMQ.getInstance().setRequestControlCloseHandler(handler);
        WebSocketMQ.getInstance().sendMessage(messageInfo, buffer);
    }

    public void sendPluginKeepAliveRequest(MessageInfo messageInfo, ByteBuffer buffer, IHandleMessage.IRequestControlKeepAlive handler) {
        WebSocketMQ.getInstance().setRequestControlKeepAlive(handler);
        WebSocketMQ.getInstance().sendMessage(messageInfo, buffer);
    }

    /**
     * 功能：发送消息
     *
     * @param buffer 需要发送的字节数组
     */
    public void sendMessage(ByteBuffer buffer) {
        WebSocketMQ.getInstance().sendMessage(buffer);
    }

    /**
     * 功能：监听新客户端消息
     *
     * @param handler 回调
     */
    public void attachNetClientInfo(IHandleMessage.INewClientMessageHandler handler) {
        WebSocketMQ.getInstance().setNewClientMessageHandler(handler);
    }

    /**
     * 功能: 后台有指令需要关闭连接
     *
     * @param message 回调
     */
    public void attachKillChannelInfo(IHandleMessage.IKillChannel message) {
        WebSocketMQ.getInstance().setKillChannelMessage(message);
    }

    /**
     * 功能：后台有指令需要切换通道
     *
     * @param message 回调
     */
    public void attachChannelChangeInfo(IHandleMessage.IChannelChange message) {
        WebSocketMQ.getInstance().setChannelChangeMessage(message);
    }

    /**
     * 功能:主机状态变更
     *
     * @param handler 回调
     */
    public void attachHostNotificationChange(IHandleMessage.IHostStatusChangeHandler handler) {
        WebSocketMQ.getInstance().setHostStatusChangeHandler(handler);
    }

    /**
     * 功能：远程管理状态变更
     *
     * @param handler 回调
     */
    public void attachRemoteManageChange(IHandleMessage.IRemoteMangeStatusChangeHandler handler) {
        WebSocketMQ.getInstance().setRemoteMangeStatusChangeHandler(handler);
    }

    /**
     * 功能：平台安全管控
     *
     * @param handler 回调
     */
    public void attachSecurityControl(IHandleMessage.ISecurityControlHandler handler) {
        WebSocketMQ.getInstance().setSecurityControlHandler(handler);
    }

    public void attachUpgradeService(IHandleMessage.IUpgradeService service) {
        WebSocketMQ.getInstance().setUpgradeService(service);
    }

    public void attachAclUpdateHandler(IHandleMessage.IAclUpdateHandler handler) {
        WebSocketMQ.getInstance().setAclUpdateHandler(handler);
    }

    public void attachSmartPlugStatusHandler(IHandleMessage.ISmartPlugStatusHandler handler) {
        WebSocketMQ.getInstance().setSmartPlugStatusHandler(handler);
    }

    public void attachSmartPlugEnergySensor(IHandleMessage.ISmartPlugEnergySensor handler) {
        WebSocketMQ.getInstance().setSmartPlugEnergySensor(handler);
    }

    public void disConnectWebSocket() {
        // Set first so that a retry timer firing during teardown does not reconnect;
        // connectedWssInfo clears it again.
        disConnectByPeer = true;
        disposable();
        WebSocketClient.getInstance().disConnect();
        // The next failure's wait starts over at 5 seconds unless the server sends Retry-After.
        WebSocketRetryManager.getInstance().resetRetryInfo();
    }

    public boolean isConnectWebSocket() {
        return WebSocketClient.getInstance().isConnected();
    }

    private void disposable() {
        Subscribe.disposable(connectWss, bindRequest, unBindRequest, retryConnect);
    }

    @Override
    public void loginError(long messageId, long errorCode, String errorMessage) {
        LogUtil.i(TAG, CLASS_FORMAT + "loginError errorCode :" + errorCode + " message : " + errorMessage);
        // Only this one error code counts as an authorization failure; any other code clears the
        // flag and is only logged.
        isAuthorizationFail = errorCode == 16408581L;
        if (isAuthorizationFail) {
            if (isConnectWebSocket()) {
                // Disconnecting sets disConnectByPeer, and connectedWssInfo clears it again when a
                // network exists. Because isAuthorizationFail is set, isUsingWss skips the cache
                // and a fresh server is requested.
                disConnectWebSocket();
            }
            connectedWssInfo(iWebSocketConnect);
        }
    }

    @Override
    public void brokerSession(String sessionId, long pingInterval) {
        // WebSocketClient ignores the interval unless it is positive and a socket is open; the
        // session id is saved either way.
        WebSocketClient.getInstance().setPingInterval(pingInterval);
        WebSocketStore.getInstance().saveSessionId(sessionId);
    }

}
