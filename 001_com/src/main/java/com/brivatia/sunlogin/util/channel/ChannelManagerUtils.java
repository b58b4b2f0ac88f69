/*
 * Runs one remote-control channel over a shared websocket. doConnectPlugin makes sure the
 * websocket is up, then sends a control-open request. On success it stores the open response and
 * schedules a keep-alive tick on the main looper. Each tick sends a keep-alive request, and a
 * successful reply schedules the next tick, so the cycle runs until disConnectPlugin cancels it
 * and sends a close request for the stored control id. Open, keep-alive and close requests all
 * draw serials from one counter. Failures go to sendErrorLog, which sends a given kind only if no
 * successful report of that kind is recorded for today's date.
 */
package com.brivatia.sunlogin.util.channel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.nohttp.rxjava.RetryConnect;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.ChannelInfo;
import com.brivatia.sunlogin.entity.ControlPlugin;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.websocket.WebSocketManager;
import com.brivatia.sunlogin.websocket.bean.MessageInfo;
import com.brivatia.sunlogin.websocket.interfaces.IHandleMessage;
import com.brivatia.sunlogin.websocket.interfaces.IWebSocketConnect;
import com.brivatia.sunlogin.websocket.rpc.RpcControlRequestBuild;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Response;

import oray.sunlogin.channel.service.dto.RemoteControlDto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton. The serial counter, the keep-alive subscription and the handler belong
 * to the instance, while the last open response is held in a static field.
 */
public class ChannelManagerUtils {

    private static final String TAG = ChannelManagerUtils.class.getSimpleName();

    /**
     * Command name for sendErrorLog. Together with the user name it also forms the preference key
     * that records the date of the last successful report.
     */
    public static final String WEB_SOCKET_FAIL = "websocket_fail";


    /**
     * Reported with the server's error message and code when an open request fails with an
     * ApiException.
     */
    public static final String CHANNEL_FAIL = "channel_fail";

    /**
     * Reported when the open flow fails with a TimeoutException raised by the 2 second timeout.
     */
    private static final String CHANNEL_OPEN_TIMEOUT = "channel_open_timeout";

    /**
     * Reported on any failure of a keep-alive request, including ApiException failures, not only
     * timeouts.
     */
    private static final String CHANNEL_KEEP_ALIVE_TIMEOUT = "channel_keepalive_timeout";

    /**
     * Incremented before every request, so the first request carries 1001. The open, keep-alive
     * and close requests share this counter, and every retry takes a new number.
     */
    private long serialNumber = 1000;

    /**
     * Synchronized because requests can be built on different threads. Two calls starting from
     * 1000 return 1001 and 1002, and never the same number twice.
     */
    private synchronized long nextSerialNumber() {
        return ++serialNumber;
    }


    /**
     * Holds the in-flight keep-alive request. Disposing it in cancelKeepAlive stops a late success
     * from calling sendKeepAlive and re-arming the timer.
     */
    private Disposable sendKeepAlive;

    /**
     * The Message.what value that marks a keep-alive tick on mHandler.
     */
    private static final int MESSAGE_KEEP_ALIVE = 1010;

    /**
     * Global switch. When it is false, doConnectPlugin, disConnectPlugin and the attach methods
     * return at once. The detach methods do not check it.
     */
    public static boolean SUPPORT_CHANNEL_MANAGER = true;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ChannelManagerUtils instance;

    /**
     * Set on every sendKeepAlive call, even with null. handleKeepAlive reads it to re-arm the
     * timer, and disConnectPlugin reads it for the control id. disConnectPlugin does not clear it.
     */
    private static RemoteControlDto.ControlOpenResponse controlOpenResponse;

    //维护当前连接状态，定时主动发送保活消息
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Messages with any other what value are ignored. Because the handler uses the main
            // looper, handleKeepAlive always runs on the main thread.
            if (msg.what == MESSAGE_KEEP_ALIVE) {
                handleKeepAlive();
            }
        }
    };

    private ChannelManagerUtils() {

    }

    /**
     * Checks once without the lock and once inside it, so only the first caller pays for
     * synchronization and only one instance is created.
     */
    public static ChannelManagerUtils getInstance() {
        if (instance == null) {
            synchronized (ChannelManagerUtils.class) {
                if (instance == null) {
                    instance = new ChannelManagerUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The whole websocket-then-open chain gets a 2 second timeout per subscription. Timeouts and
     * errors go to RetryConnect(2, 1000), whose policy decides whether to resubscribe. Each
     * resubscription builds a new request with a fresh serial. connectUserName is passed on as
     * connectPlugin's clientVersion argument.
     */
    public void doConnectPlugin(ControlPlugin plugin, String connectUserName, boolean isGroove) {
        if (!SUPPORT_CHANNEL_MANAGER) {
            return;
        }
        //判断wss是否已连接，已连接直接到连接插件，未连接先进行wss的连接
        connectWebSocket().flatMap(aBoolean ->
                connectPlugin(plugin, connectUserName, isGroove)).timeout(2, TimeUnit.SECONDS)
                .retryWhen(new RetryConnect(2, 1000)).subscribe(ControlOpenResponse -> {
            // Success stores the response and starts the keep-alive timer from its TTL.
            sendKeepAlive(ControlOpenResponse);
        }, throwable -> {
            LogUtil.i(TAG, "[" + TAG + "]  doConnectPlugin" + throwable.getMessage());
            // An ApiException comes from the server's loginError callback and is reported with its
            // message and code. A TimeoutException is reported as an open timeout. Any other
            // error, such as a failed websocket connect, is only logged.
            if (throwable instanceof ApiException) {
                sendErrorLog(CHANNEL_FAIL, ((ApiException) throwable).getErrorMsg(), String.valueOf
                        (((ApiException) throwable).getErrorCode()));
            } else if (throwable instanceof TimeoutException) {
                sendErrorLog(CHANNEL_OPEN_TIMEOUT);
            }
        });
    }

    /**
     * 添加踢通道消息监听
     */
    public void attachKillChannelInfo(IHandleMessage.IKillChannel iKillChannel) {
        if (!SUPPORT_CHANNEL_MANAGER) {
            return;
        }
        // The kill listener is kept by WebSocketManager, not by this class.
        WebSocketManager.getInstance().attachKillChannelInfo(iKillChannel);
    }

    /**
     * 去掉踢通道消息监听
     */
    public void detachKillChannelInfo() {
        // Detaching passes null to the same attach call instead of using a separate remove method.
        WebSocketManager.getInstance().attachKillChannelInfo(null);
    }

    /**
     * 添加通道变化消息监听
     */
    public void attachChannelChangeInfo(IHandleMessage.IChannelChange iChannelChange) {
        if (!SUPPORT_CHANNEL_MANAGER) {
            return;
        }
        // Same pattern as the kill listener. detachChannelChangeInfo clears it by passing null.
        WebSocketManager.getInstance().attachChannelChangeInfo(iChannelChange);
    }
    /**
     * 去掉通道变化消息监听
     */
    public void detachChannelChangeInfo() {
        WebSocketManager.getInstance().attachChannelChangeInfo(null);
    }


    /**
     * 建立wss连接
     */
    private Flowable<Boolean> connectWebSocket() {
        // If the socket is already connected, emits at once so flatMap goes straight to the plugin
        // request.
        if (WebSocketManager.getInstance().isConnectWebSocket()) {
            return Flowable.just(true);
        }
        return Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final FlowableEmitter<Boolean> emitter) throws Exception {
                // Each isCancelled check stops a callback that arrives after the timeout or a
                // retry disposed this flow from emitting into a dead emitter.
                WebSocketManager.getInstance().connectedWssInfo(new IWebSocketConnect() {
                    @Override
                    public void onConnect(final Response response) {
                        if (!emitter.isCancelled()) {
                            emitter.onNext(true);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void connectFail(final Throwable throwable, final Response response) {
                        if (!emitter.isCancelled()) {
                            emitter.onError(throwable);
                        }
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * wss连接好之后再去连接插件
     */
    private Flowable<RemoteControlDto.ControlOpenResponse> connectPlugin(ControlPlugin plugin,
                                                                         String clientVersion, boolean isGroove) {
        // The serial is taken inside subscribe rather than when the Flowable is built, so every
        // retry gets a new number. The same serial goes into both the message info and the
        // payload.
        return Flowable.create(new FlowableOnSubscribe<RemoteControlDto.ControlOpenResponse>() {
            @Override
            public void subscribe(final FlowableEmitter<RemoteControlDto.ControlOpenResponse> e)
 throws Exception {
                final long serial = nextSerialNumber();
                MessageInfo messageInfo = RpcControlRequestBuild.buildMessageInfoWithControlRequest
                        (serial);
                ByteBuffer byteBuffer = RpcControlRequestBuild.buildControlRequest(serial,
                        clientVersion, plugin, isGroove);
                WebSocketManager.getInstance().sendPluginConnectRequest(messageInfo, byteBuffer, new IHandleMessage.IRequestControlOpenHandler() {
                    @Override
                    public void onResponseOpen(RemoteControlDto.ControlOpenResponse controlOpenResponse) {
                        if (!e.isCancelled()) {
                            e.onNext(controlOpenResponse);
                            e.onComplete();
                        }
                    }

                    @Override
                    public void loginError(long requestId, long errorCode, String errorMessage) {
                        if (!e.isCancelled()) {
                            // The long error code is narrowed to int because that is what
                            // ApiException takes.
                            e.onError(new ApiException((int) errorCode, errorMessage));
                        }

                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * connectPlugin请求之后发送保活的消息
     */
    private void sendKeepAlive(
 RemoteControlDto.ControlOpenResponse controlOpenResponse) {
        LogUtil.i(TAG,
                "[" + TAG + "]  sendKeepAlive" + " response" + controlOpenResponse);
        // The field is assigned before the null check, so a null response also clears the stored
        // one.
        ChannelManagerUtils.controlOpenResponse = controlOpenResponse;
        if (controlOpenResponse == null) {
            return;
        }
        if (mHandler != null) {
            int keepAliveTtl = controlOpenResponse.getKeepAliveTtl();
            //keepAliveTtl不大于0时不再定时发送保活
            if (keepAliveTtl > 0) {
                mHandler.removeMessages(MESSAGE_KEEP_ALIVE);
                mHandler.sendEmptyMessageDelayed(MESSAGE_KEEP_ALIVE, keepAliveTtl * 1000);
            }
        }
    }


    /**
     * 定时器起作用后开启消息发送
     */
    private void handleKeepAlive() {
        LogUtil.i(TAG, "[" + TAG + "]  handleKeepAlive");
        // On success the timer is re-armed from the stored static response, not from the
        // keep-alive reply. On failure, after RetryConnect gives up, the error is logged and no
        // new tick is scheduled, so keep-alives stop until the next successful open.
        sendKeepAlive = sendKeepAliveMessage().timeout(2, TimeUnit.SECONDS).retryWhen(new RetryConnect(2,
                1000)).subscribe(aBoolean -> {
            sendKeepAlive(controlOpenResponse);
        }, throwable -> {
            LogUtil.i(TAG, "[" + TAG + "]  handleKeepAlive" + throwable.getMessage());
            sendErrorLog(CHANNEL_KEEP_ALIVE_TIMEOUT);
        });
    }


    /**
     * 断开连接
     */
    public void disConnectPlugin() {
        if (!SUPPORT_CHANNEL_MANAGER) {
            return;
        }
        //cancel keep alive handler
        cancelKeepAlive();
        // Without a stored open response there is no control id to close, so only the timer is
        // cancelled.
        if (controlOpenResponse == null) {
            return;
        }
        // Uses the same 2 second timeout and retry policy as the open request. The outcome is only
        // logged, and the stored response is left in place.
        disConnectPlugin(controlOpenResponse.getControlId())
                .timeout(2, TimeUnit.SECONDS).retryWhen(new RetryConnect(2, 1000)).subscribe(aBoolean -> {
            LogUtil.i(TAG, "[" + TAG + "]  disConnectPlugin" + aBoolean.toString());
        }, throwable -> {
            LogUtil.i(TAG, "[" + TAG + "]  disConnectPlugin" + throwable.getMessage());
        });
    }

    /**
     * 取消定时器
     */
    private void cancelKeepAlive() {
        // Disposes the pending keep-alive request, then drops any queued tick. Together these stop
        // both paths that could schedule another keep-alive.
        Subscribe.disposable(sendKeepAlive);
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_KEEP_ALIVE);
        }
    }


    /**
     * Emits true once the server acknowledges a keep-alive. A new serial is taken on each
     * subscription, so retries never reuse a number.
     */
    private Flowable<Boolean> sendKeepAliveMessage() {
        return Flowable.create(new FlowableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                final long serial = nextSerialNumber();
                MessageInfo messageInfo = RpcControlRequestBuild.buildMessageInfoWithControlKeepAlive
                        (serial);
                ByteBuffer byteBuffer = RpcControlRequestBuild.buildControlKeepAlive
                        (serial);
                WebSocketManager.getInstance().sendPluginKeepAliveRequest(messageInfo, byteBuffer, new IHandleMessage.IRequestControlKeepAlive() {
                    @Override
                    public void onResponseKeepAlive() {
                        LogUtil.i(TAG, "[" + TAG + "]  onResponseKeepAlive");
                        if (!emitter.isCancelled()) {
                            emitter.onNext(true);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void loginError(long requestId, long errorCode, String errorMessage) {
                        LogUtil.i(TAG, "[" + TAG + "]  loginError"
                                + errorCode + "message" + errorMessage);
                        if (!emitter.isCancelled()) {
                            emitter.onError(new ApiException((int) errorCode, errorMessage));
                        }
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * 断开连接
     */
    private Flowable<Boolean> disConnectPlugin(final long controlId) {

        // Builds a close request that carries the control id from the stored open response. Like
        // the other requests, it takes a fresh serial per subscription.
        return Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                final long serial = nextSerialNumber();
                MessageInfo messageInfo = RpcControlRequestBuild.buildMessageInfoWithControlClose
                        (serial);
                ByteBuffer byteBuffer = RpcControlRequestBuild.buildControlRequestClose
                        (serial, controlId);
                WebSocketManager.getInstance().sendPluginDisConnectRequest(messageInfo,
                        byteBuffer, new IHandleMessage.IRequestControlCloseHandler() {
                            @Override
                            public void onResponseClose() {
                                if (!emitter.isCancelled()) {
                                    emitter.onNext(true);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void loginError(long requestId, long errorCode, String errorMessage) {
                                if (!emitter.isCancelled()) {
                                    emitter.onError(new ApiException((int) errorCode, errorMessage));
                                }
                            }
                        });
            }
        },
                BackpressureStrategy.BUFFER);
    }


    /**
     * sidList must be JSON object text. If the text is not an object, or if channel_count or
     * channels has the wrong JSON type, a JSONException is thrown. A missing section leaves that
     * field of ChannelInfo unset. Channels and remote controls keep the order of their source
     * arrays. For example, an object holding only one channel with client_id and user_id gives one
     * Channel with no terminal, connection or remote controls.
     */
    public static ChannelInfo parseChannelInfo(String sidList) throws JSONException {
        JSONObject jsonObject = new JSONObject(sidList);
        ChannelInfo channelInfo = new ChannelInfo();
        if (jsonObject.has("channel_count")) {
            JSONObject channel_Count = jsonObject.getJSONObject("channel_count");
            // Missing values fall back to the defaults passed to safeIntData: -1 for quantity and
            // 0 for using.
            int quantity = JSONUtils.safeIntData(channel_Count, "quantity", -1);
            int using = JSONUtils.safeIntData(channel_Count, "using", 0);
            // The nested types are inner classes, so each must be created through the enclosing
            // channelInfo instance.
            ChannelInfo.ChannelCount channelCount = channelInfo.new ChannelCount();
            channelCount.setQuantity(quantity);
            channelCount.setUsing(using);
            channelInfo.setChannelCount(channelCount);
        }
        if (jsonObject.has("channels")) {
            JSONArray channels = jsonObject.getJSONArray("channels");
            ArrayList<ChannelInfo.Channel> channelList = new ArrayList<>();
            for (int i = 0; i < channels.length(); i++) {
                // Each array element must itself be an object, or getJSONObject throws and the
                // whole parse fails.
                ChannelInfo.Channel channel = channelInfo.new Channel();
                JSONObject channelData = channels.getJSONObject(i);
                String clientId = JSONUtils.safeStringData(channelData, "client_id");
                String userId = JSONUtils.safeStringData(channelData, "user_id");
                channel.setClientId(clientId);
                channel.setUserId(userId);
                if (channelData.has("terminal_info")) {
                    JSONObject terminal_Info = channelData.getJSONObject("terminal_info");
                    ChannelInfo.TerminalInfo terminalInfo = channelInfo.new TerminalInfo();
                    String client_id = JSONUtils.safeStringData(terminal_Info, "client_id");
                    String create_time = JSONUtils.safeStringData(terminal_Info, "create_time");
                    String pc_name = JSONUtils.safeStringData(terminal_Info, "pc_name");
                    String mac = JSONUtils.safeStringData(terminal_Info, "mac");
                    String nick = JSONUtils.safeStringData(terminal_Info, "nick");
                    terminalInfo.setClientId(client_id);
                    terminalInfo.setCreateTime(create_time);
                    terminalInfo.setPcName(pc_name);
                    terminalInfo.setMac(mac);
                    terminalInfo.setNick(nick);
                    channel.setTerminalInfo(terminalInfo);
                }
                if (channelData.has("connection")) {
                    JSONObject connection = channelData.getJSONObject("connection");
                    ChannelInfo.Connection channelConnection = channelInfo.new Connection();
                    String remote_ip = JSONUtils.safeStringData(connection, "remote_ip");
                    String os = JSONUtils.safeStringData(connection, "os");
                    channelConnection.setOs(os);
                    channelConnection.setRemoteIp(remote_ip);
                    channel.setConnection(channelConnection);
                }
                if (channelData.has("remote_controls")) {
                    JSONArray remote_controls = channelData.getJSONArray("remote_controls");
                    ArrayList<ChannelInfo.RemoteControl> remoteControlList = new ArrayList<>();
                    // Every remote-control entry is copied field by field into its own
                    // RemoteControl. An empty array gives an empty list, not an unset field.
                    for (int j = 0; j < remote_controls.length(); j++) {
                        JSONObject remoteControl = remote_controls.getJSONObject(j);
                        ChannelInfo.RemoteControl remoteControlInfo = channelInfo.new RemoteControl();
                        String control_id = JSONUtils.safeStringData(remoteControl, "control_id");
                        String client_id = JSONUtils.safeStringData(remoteControl, "client_id");
                        String mitebex = JSONUtils.safeStringData(remoteControl, "mitebex");
                        String plugin = JSONUtils.safeStringData(remoteControl, "plugin");
                        String create_time = JSONUtils.safeStringData(remoteControl, "create_time");
                        String key = JSONUtils.safeStringData(remoteControl, "key");
                        String userId_control = JSONUtils.safeStringData(remoteControl, "user_id");
                        String account = JSONUtils.safeStringData(remoteControl, "account");
                        remoteControlInfo.setControlId(control_id);
                        remoteControlInfo.setClientId(client_id);
                        remoteControlInfo.setMiteBex(mitebex);
                        remoteControlInfo.setPlugin(plugin);
                        remoteControlInfo.setCreateTime(create_time);
                        remoteControlInfo.setKey(key);
                        remoteControlInfo.setUserId(userId_control);
                        remoteControlInfo.setAccount(account);
                        remoteControlList.add(remoteControlInfo);
                    }
                    channel.setRemoteControls(remoteControlList);
                }
                channelList.add(channel);
            }
            channelInfo.setChannels(channelList);
        }
        return channelInfo;
    }

    /**
     * Shortcut for failures that have no server message or code. Both are sent as empty strings.
     */
    public static void sendErrorLog(String cmd) {
        sendErrorLog(cmd, "", "");
    }

    /**
     * Does nothing without an application or a non-empty user name. For user "u" and cmd
     * "channel_fail", the key is "uchannel_fail". The report is sent only if the date stored under
     * that key is not today's, compared ignoring case. Today's date is stored only from the
     * success consumer, so a failed send is attempted again on the next call.
     */
    public static void sendErrorLog(String cmd, String msg, String code) {
        final SunloginApplication application = ContextHolder.getContext();
        if (application == null || TextUtils.isEmpty(application.getUserName())) {
            return;
        }
        String userName = application.getUserName();
        String spString = SPUtils.getString(userName
                + cmd, "", application.getContext());
        if (!DataFormatUtils.getCurrentDate().equalsIgnoreCase(spString)) {
            RequestServerUtils.sendChannelLog(cmd, msg, code).compose(Subscribe
                    .switchSchedulers()).subscribe(o -> SPUtils.putString(userName
                            + cmd, DataFormatUtils.getCurrentDate(), application.getContext()),
                    new DefaultErrorConsumer());
        }
    }


    /**
     * Callable wrapper so the blocking name lookup runs on a worker thread.
     */
    private static class GetPublicIPTask implements Callable<String> {
        String host;

        public GetPublicIPTask(String host) {
            this.host = host;
        }

        @Override
        public String call() throws Exception {
            // 通过域名解析获取IP地址
            try {
                // getByName resolves host names and also accepts literal IP strings. An unknown
                // host is caught below and turned into an empty string. Other exceptions reach the
                // caller as an ExecutionException.
                InetAddress addr = InetAddress.getByName(host);
                return addr.getHostAddress();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Submits the lookup to a new cached thread pool and blocks the calling thread on get, with no
     * timeout, until resolution finishes. Interruption or a failed task is caught and gives an
     * empty string, the same result as an unknown host.
     */
    public static String getPublicIp(final String host) {
        // 通过域名解析获取IP地址
        try {
            ExecutorService exec = Executors.newCachedThreadPool();
            Future<String> result = exec.submit(new GetPublicIPTask(host));
            return result.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return "";
    }
}
