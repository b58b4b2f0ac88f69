/*
 * Drives a remote-control session over the shared WebSocket connection and reports channel
 * failures. connectPlugin logs in when the socket is down, sends an open-control request, and
 * hands the reply to handleKeepAliveResponse, which stores it in lastOpenResponse and posts a
 * delayed main-thread message. That message runs startKeepAlive, whose successful reply schedules
 * the next one, so keepalives repeat until the TTL is not positive, a keepalive fails, or
 * stopKeepAlive or stopControl clears the message and task. Each send wraps a callback around a
 * Flowable emitter so WebSocketManager replies become one value or one error. parseChannelInfo
 * separately turns channel JSON into ChannelInfo objects.
 */
package remote.channel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.ChannelInfo;
import com.brivatia.sunlogin.entity.ControlPlugin;

import app.channel.listener.ChannelListeners;
import app.channel.listener.ResponseCallback;
import app.util.AppContext;
import app.util.AppLog;
import app.util.MmkvPreferences;
import app.util.ParseUtils;
import app.util.SunloginApi;
import app.websocket.WebSocketManager;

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

import com.brivatia.sunlogin.jsonparse.JSONUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import com.brivatia.sunlogin.websocket.bean.MessageInfo;

import oray.sunlogin.channel.service.dto.RemoteControlDto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;

import io.reactivex.disposables.Disposable;

import rx.support.LogErrorConsumer;
import rx.support.RetryWithDelay;
import rx.support.RxHelper;

import com.brivatia.sunlogin.websocket.rpc.RpcControlRequestBuild;

/**
 * <li>设备通道相关操作管理类</li>
 *
 */
public class ChannelManager {
    /**
     * Tag passed to every AppLog call here and returned by getLogTag for the nested callbacks.
     */
    public static final String logTag = "m";

    /**
     * Status strings sent to SunloginApi.postChannelLog and also appended to the session token to
     * form the preference key holding the last report date.
     */
    public static final String WEBSOCKET_FAIL_REASON = "websocket_fail";
    public static final String CHANNEL_FAIL_REASON = "channel_fail";
    public static final String CHANNEL_OPEN_TIMEOUT_REASON = "channel_open_timeout";
    public static final String CHANNEL_KEEPALIVE_TIMEOUT_REASON = "channel_keepalive_timeout";
    /**
     * Message.what of the delayed main-thread message that triggers the next keepalive.
     */
    public static final int MSG_KEEP_ALIVE = 1010; //keepalive
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile ChannelManager instance = null;
    /**
     * When false, connectPlugin, stopControl and the two register methods return at once; the
     * unregister and send methods do not check it.
     */
    public static boolean enabled = true; //开关
    /**
     * Counter for RPC request ids; only nextRequestId changes it, so the first id sent is 1001.
     */
    public long requestId = 1000;
    /**
     * Reply from the most recent open, shared across instances; stopControl reads its control id
     * and onKeepAliveTick its TTL. A null passed to handleKeepAliveResponse overwrites it.
     */
    public static RemoteControlDto.ControlOpenResponse lastOpenResponse = null;
    /**
     * Subscription of the keepalive round in flight; each startKeepAlive replaces it and
     * stopKeepAlive disposes it.
     */
    public Disposable keepAliveTask;
    /**
     * Bound to the main looper, so startKeepAlive always runs on the main thread whichever thread
     * scheduled the message.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_KEEP_ALIVE) {
                startKeepAlive();
            }
        }
    };

    /**
     * 获取类名
     */
    public static String getLogTag() {
        return logTag;
    }

    /**
     * 获取单例
     */
    public static ChannelManager getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * 解析通道信息
     *
     * @param json 通道信息json
     */
    public static ChannelInfo parseChannelInfo(String json) throws JSONException {
        // Throws JSONException when json is not an object or a present key holds the wrong type;
        // absent optional sections are just left unset on the result.
        JSONObject object = new JSONObject(json);
        ChannelInfo info = new ChannelInfo();
        if (object.has("channel_count")) {
            JSONObject countObject = object.getJSONObject("channel_count");
            // Defaults differ: a missing quantity gives -1 while a missing using gives 0.
            int quantity = JSONUtils.parseJsonInt(countObject, "quantity", -1);
            int using = JSONUtils.parseJsonInt(countObject, "using", 0);
            // ChannelCount, Channel, TerminalInfo, Connection and RemoteControl are inner classes,
            // so each is created through the info instance.
            ChannelInfo.ChannelCount count = info.new ChannelCount();
            count.setQuantity(quantity);
            count.setUsing(using);
            info.setChannelCount(count);
        }
        if (object.has("channels")) {
            JSONArray channelArray = object.getJSONArray("channels");
            ArrayList<ChannelInfo.Channel> channels = new ArrayList<>();
            // Channels keep the order of the JSON array; each gets terminal, connection and
            // control data only when its key is present.
            for (int i = 0; i < channelArray.length(); i++) {
                ChannelInfo.Channel channel = info.new Channel();
                JSONObject channelObject = channelArray.getJSONObject(i);
                String clientId = JSONUtils.parseJsonString(channelObject, "client_id");
                String userId = JSONUtils.parseJsonString(channelObject, "user_id");
                channel.setClientId(clientId);
                channel.setUserId(userId);
                if (channelObject.has("terminal_info")) {
                    JSONObject terminalObject = channelObject.getJSONObject("terminal_info");
                    ChannelInfo.TerminalInfo terminalInfo = info.new TerminalInfo();
                    String terminalClientId = JSONUtils.parseJsonString(terminalObject, "client_id");
                    String createTime = JSONUtils.parseJsonString(terminalObject, "create_time");
                    String pcName = JSONUtils.parseJsonString(terminalObject, "pc_name");
                    String mac = JSONUtils.parseJsonString(terminalObject, "mac");
                    String nick = JSONUtils.parseJsonString(terminalObject, "nick");
                    terminalInfo.setClientId(terminalClientId);
                    terminalInfo.setCreateTime(createTime);
                    terminalInfo.setPcName(pcName);
                    terminalInfo.setMac(mac);
                    terminalInfo.setNick(nick);
                    channel.setTerminalInfo(terminalInfo);
                }
                if (channelObject.has("connection")) {
                    JSONObject connectionObject = channelObject.getJSONObject("connection");
                    ChannelInfo.Connection connection = info.new Connection();
                    String remoteIp = JSONUtils.parseJsonString(connectionObject, "remote_ip");
                    connection.setOs(JSONUtils.parseJsonString(connectionObject, "os"));
                    connection.setRemoteIp(remoteIp);
                    channel.setConnection(connection);
                }
                if (channelObject.has("remote_controls")) {
                    JSONArray controlArray = channelObject.getJSONArray("remote_controls");
                    ArrayList<ChannelInfo.RemoteControl> controls = new ArrayList<>();
                    // Example: a remote_controls array of two objects yields a list of two
                    // RemoteControl entries in the same order; an empty array yields an empty
                    // list, not an unset one.
                    for (int j = 0; j < controlArray.length(); j++) {
                        JSONObject controlObject = controlArray.getJSONObject(j);
                        ChannelInfo.RemoteControl control = info.new RemoteControl();
                        String controlId = JSONUtils.parseJsonString(controlObject, "control_id");
                        String controlClientId = JSONUtils.parseJsonString(controlObject, "client_id");
                        String miteBex = JSONUtils.parseJsonString(controlObject, "mitebex");
                        String plugin = JSONUtils.parseJsonString(controlObject, "plugin");
                        String createTime = JSONUtils.parseJsonString(controlObject, "create_time");
                        String key = JSONUtils.parseJsonString(controlObject, "key");
                        String controlUserId = JSONUtils.parseJsonString(controlObject, "user_id");
                        String account = JSONUtils.parseJsonString(controlObject, "account");
                        control.setControlId(controlId);
                        control.setClientId(controlClientId);
                        control.setMiteBex(miteBex);
                        control.setPlugin(plugin);
                        control.setCreateTime(createTime);
                        control.setKey(key);
                        control.setUserId(controlUserId);
                        control.setAccount(account);
                        controls.add(control);
                    }
                    channel.setRemoteControls(controls);
                }
                channels.add(channel);
            }
            info.setChannels(channels);
        }
        return info;
    }

    /**
     * 解析与服务器连接successful
     *
     * @param response
     */
    public final void handleKeepAliveResponse(final RemoteControlDto.ControlOpenResponse response) {
        // Called with the open reply from connectPlugin and with the stored reply from
        // onKeepAliveTick; the log happens before the null check.
        AppLog.info(logTag, "[" + logTag + "]  sendKeepAlive response" + response);
        // Stored before the null check, so a null reply clears the response stopControl would
        // close.
        lastOpenResponse = response;
        if (response == null) return;
        int keepAlive = response.getKeepAliveTtl();
        // A zero or negative TTL queues no message, so the keepalive loop ends here.
        if (keepAlive > 0 && handler != null) {
            // Removing pending messages first keeps at most one keepalive queued. Example: a TTL
            // of 30 posts MSG_KEEP_ALIVE 30 * 1000 = 30000 ms later.
            handler.removeMessages(MSG_KEEP_ALIVE);
            handler.sendEmptyMessageDelayed(MSG_KEEP_ALIVE, keepAlive * 1000);
        }
    }

    /**
     * 登录到服务器
     */
    public final Flowable<Boolean> loginObservable() {
        // An already connected socket skips the login request, letting the chain go straight to
        // the open step; this is decided once when the chain is built.
        if (WebSocketManager.getInstance().isSocketConnected()) {
            return Flowable.just(Boolean.TRUE);
        }
        // The lambda runs on every subscription, so each resubscription made by retryWhen calls
        // connectSocket again.
        return Flowable.create(emitter -> sendLoginControl(emitter), BackpressureStrategy.BUFFER);
    }

    /**
     * 向服务器发送打开桌面连接消息
     */
    public final Flowable<RemoteControlDto.ControlOpenResponse> openControlObservable(final ControlPlugin plugin, final String ip, final boolean isDemo) {
        // Each subscription calls sendOpenControl, which takes a fresh request id, so a retried
        // open never reuses an id.
        return Flowable.create(emitter -> sendOpenControl(ip, plugin, isDemo, emitter), BackpressureStrategy.BUFFER);
    }

    /**
     * 与服务器断开连接
     * @param controlId 桌面连接客户端id
     */
    public final Flowable<Boolean> closeControlObservable(final long controlId) {
        return Flowable.create(emitter -> sendCloseControl(controlId, emitter), BackpressureStrategy.BUFFER);
    }

    /**
     * 发送keepalive消息
     */
    public final Flowable<Boolean> keepAliveObservable() {
        return Flowable.create(emitter -> sendKeepAlive(emitter), BackpressureStrategy.BUFFER);
    }

    /**
     * <li>连接插件</li>
     * @param plugin   Plugin
     * @param ip       远端IP地址
     * @param isDemo   是否演示模式
     */
    public void connectPlugin(final ControlPlugin plugin, final String ip, final boolean isDemo) {
        if(!enabled) return;
        // The timeout wraps the whole login-then-open chain, so the reply must arrive within 2
        // seconds, and retryWhen resubscribes from the login step through RetryWithDelay(2, 1000).
        // A reply starts the keepalive cycle; errors go to onConnectPluginError.
        loginObservable().flatMap(aBoolean -> openControlObservable(plugin, ip, isDemo)).timeout(2, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(2, 1000)).subscribe(response -> handleKeepAliveResponse(response), ChannelManager::onConnectPluginError);
    }

    /**
     * <li>断开插件</li>
     */
    public void stopControl() {
        if(!enabled) return;
        // Stopped even when no open reply is stored, so a failed connect still leaves no keepalive
        // scheduled.
        this.stopKeepAlive();
        // Without a stored reply there is no control id to close, so nothing is sent.
        if (lastOpenResponse == null) return;
        closeControlObservable(lastOpenResponse.getControlId()).timeout(2, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(2, 1000)).subscribe(aBoolean -> onDisconnectPlugin(aBoolean), throwable -> onDisconnectPluginError(throwable));
    }

    /**
     * handleKeepAlive
     */
    public final void startKeepAlive() {
        AppLog.info(logTag, "[" + logTag + "]  handleKeepAlive");
        // One round per handler message: send, wait at most 2 seconds, retry through
        // RetryWithDelay(2, 1000); success reschedules via onKeepAliveTick, and a final error goes
        // to onKeepAliveError, which posts no further message.
        keepAliveTask = keepAliveObservable().timeout(2, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(2, 1000)).subscribe(aBoolean -> onKeepAliveTick(aBoolean), throwable -> onKeepAliveError(throwable));
    }

    /**
     * handleKeepAliveResponse
     */
    public final void onKeepAliveTick(Boolean aBoolean) throws Exception {
        // The keepalive stream only yields true, so the next delay comes from the TTL of the
        // stored open reply.
        handleKeepAliveResponse(lastOpenResponse);
    }

    public static void onKeepAliveError(Throwable throwable) throws Exception {
        AppLog.info(logTag, "[" + logTag + "]  handleKeepAlive" + throwable.getMessage());
        // Nothing on this path reschedules MSG_KEEP_ALIVE, so the keepalive loop stays stopped
        // after the report.
        reportChannelError(ChannelManager.CHANNEL_KEEPALIVE_TIMEOUT_REASON);
    }

    public static void onConnectPluginError(Throwable throwable) throws Exception {
        AppLog.info(logTag, "[" + logTag + "]  doConnectPlugin" + throwable.getMessage());
        // A server rejection carries its code and message into the report; a TimeoutException
        // reports an open timeout with empty message and code; any other error is only logged.
        if (throwable instanceof ApiException) {
            String msg = ((ApiException) throwable).getErrorMsg();
            int errorCode=((ApiException) throwable).getErrorCode();
            reportChannelStatus(ChannelManager.CHANNEL_FAIL_REASON, msg, String.valueOf(errorCode));
        } else {
            if (throwable instanceof TimeoutException)
                reportChannelError(ChannelManager.CHANNEL_OPEN_TIMEOUT_REASON);
        }
    }

    public static void onDisconnectPlugin(Boolean aBoolean) throws Exception {
        AppLog.info(logTag, "[" + logTag + "]  disConnectPlugin" + aBoolean.toString());
    }

    public static void onDisconnectPluginError(Throwable throwable) throws Exception {
        AppLog.info(logTag, "[" + logTag + "]  disConnectPlugin" + throwable.getMessage());
    }

    public void registerEventListener(ChannelListeners.OnKillChannelListener listener) {
        if(!enabled) return;
        WebSocketManager.getInstance().registerErrorListener(listener);
    }

    public void registerStatusListener(ChannelListeners.OnChannelMessageListener l) {
        if(!enabled) return;
        WebSocketManager.getInstance().registerStatusListener(l);
    }

    /**
     * Callable that resolveHost runs on a pool thread to perform the blocking DNS lookup.
     */
    public static class HostResolver implements Callable<String> {
        public String host;

        public HostResolver(String host) {
            this.host = host;
        }

        @Override
        public String call() throws Exception {
            // Stays empty when the name cannot be resolved, so callers get an empty string rather
            // than an exception.
            String result = "";
            try {
                InetAddress address = InetAddress.getByName(host);
                result = address.getHostAddress();
                //返回主机IP地址
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            return result;
        }

    }

    /**
     * 根据主机名返回IP地址
     *
     * @param host 主机名
     * @return 主机IP
     */
    public static String resolveHost(String host) {
        String result = "";
        // A new pool is created on each call; future.get has no timeout, so the caller blocks
        // until the lookup ends, and interruption or an execution failure returns the empty
        // string.
        ExecutorService executorService = Executors.newCachedThreadPool();
        Future<String> future = executorService.submit(new HostResolver(host));
        try {
            result = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Bridges connectSocket to the login Flowable: any response counts as success and emits true,
     * while a failure emits its throwable.
     */
    public static class SendCallback implements ResponseCallback {
        private final FlowableEmitter emitter;
        private final ChannelManager channelManager;

        public SendCallback(ChannelManager channelManager, FlowableEmitter emitter) {
            this.channelManager = channelManager;
            this.emitter = emitter;
        }

        @Override
        public void onFailure(Throwable throwable, Response response) {
            // Emission is skipped once the downstream has cancelled, for example after the timeout
            // has already ended the chain.
            if (!emitter.isCancelled()) {
                emitter.onError(throwable);
            }
        }

        @Override
        public void onResponse(Response response) {
            if (!emitter.isCancelled()) {
                emitter.onNext(true);
                emitter.onComplete();
            }
        }
    }


    /**
     * Used as the listener for keepalive sends: onLogin acknowledges the reply with true, and
     * onBaseEvent turns an error event into an ApiException.
     */
    public static class KeepAliveCallback implements ChannelListeners.OnLoginListener {
        private final FlowableEmitter emitter;
        private final ChannelManager channelManager;

        public KeepAliveCallback(ChannelManager channelManager, FlowableEmitter emitter) {
            this.channelManager = channelManager;
            this.emitter = emitter;
        }

        @Override
        public void onLogin() {
            AppLog.info(ChannelManager.getLogTag(), "[" + ChannelManager.getLogTag() + "]  onResponseKeepAlive");
            if (!emitter.isCancelled()) {
                emitter.onNext(true);
                emitter.onComplete();
            }
        }

        @Override
        public void onBaseEvent(long code, long subCode, String message) {
            AppLog.info(ChannelManager.getLogTag(), "[" + ChannelManager.getLogTag() + "]  loginError" + subCode + "message" + message);
            if (!emitter.isCancelled()) {
                // The second parameter, named subCode here, becomes the error code, the same
                // position OpenCallback and CloseCallback use.
                emitter.onError(new ApiException((int) subCode, message));
            }
        }
    }

    /**
     * Delivers the open reply to openControlObservable, which connectPlugin hands to
     * handleKeepAliveResponse.
     */
    public static class OpenCallback implements ChannelListeners.OnRemoteOpenListener {
        private final FlowableEmitter emitter;
        private final ChannelManager channelManager;

        public OpenCallback(ChannelManager channelManager, FlowableEmitter emitter) {
            this.channelManager = channelManager;
            this.emitter = emitter;
        }

        @Override
        public void onRemoteOpen(RemoteControlDto.ControlOpenResponse response) {
            if (!emitter.isCancelled()) {
                emitter.onNext(response);
                emitter.onComplete();
            }
        }

        @Override
        public void onBaseEvent(long subcode, long code, String message) {
            if (!emitter.isCancelled()) {
                emitter.onError(new ApiException((int) code, message));
            }
        }
    }

    /**
     * Completes closeControlObservable with true on logout, or fails it with an ApiException built
     * from the event.
     */
    public static class CloseCallback implements ChannelListeners.OnLogoutListener {
        private final FlowableEmitter emitter;
        private final ChannelManager channelManager;

        public CloseCallback(ChannelManager channelManager, FlowableEmitter emitter) {
            this.channelManager = channelManager;
            this.emitter = emitter;
        }


        @Override
        public void onLogout() {
            if (!emitter.isCancelled()) {
                emitter.onNext(true);
                emitter.onComplete();
            }
        }

        @Override
        public void onBaseEvent(long subcode, long code, String message) {
            if (!emitter.isCancelled()) {
                emitter.onError(new ApiException((int) code, message));
            }
        }

    }


    /**
     * 向服务器发送打开桌面控制消息
     */
    public final void sendOpenControl(final String ip, final ControlPlugin plugin, final boolean isDemo, FlowableEmitter emitter) throws Exception {
        // The same id is given to both the message builder and the payload builder.
        final long id = nextRequestId();
        MessageInfo message = RpcControlRequestBuild.buildMessageInfoWithControlRequest(id);
        ByteBuffer bf = RpcControlRequestBuild.buildControlRequest(id, ip, plugin, isDemo);
        WebSocketManager.getInstance().sendRemoteOpenWithListener(message, bf, new OpenCallback(this, emitter));
    }

    /**
     * Synchronized so sends made from different threads never receive the same id.
     */
    private synchronized long nextRequestId() {
        return ++requestId;
    }

    /**
     * 发送登录消息
     */
    public final void sendLoginControl(FlowableEmitter emitter) throws Exception {
        // Login here means opening the socket; SendCallback finishes the emitter when
        // connectSocket answers.
        WebSocketManager.getInstance().connectSocket(new SendCallback(this, emitter));
    }

    /**
     * sendCloseControl
     */
    public final void sendCloseControl(long controlId, FlowableEmitter emitter) throws Exception {
        final long id = nextRequestId();
        MessageInfo message = RpcControlRequestBuild.buildMessageInfoWithControlClose(id);
        ByteBuffer bf = RpcControlRequestBuild.buildControlRequestClose(id, controlId);
        // Close goes out as binary, keepalive as text and open through sendRemoteOpenWithListener,
        // each with its own callback type.
        WebSocketManager.getInstance().sendBinaryWithListener(message, bf, new CloseCallback(this, emitter));
    }

    /**
     * sendKeepAlive
     */
    public final void sendKeepAlive(FlowableEmitter emitter) throws Exception {
        final long id = nextRequestId();
        MessageInfo message = RpcControlRequestBuild.buildMessageInfoWithControlKeepAlive(id);
        ByteBuffer bf = RpcControlRequestBuild.buildControlKeepAlive(id);
        WebSocketManager.getInstance().sendTextWithListener(message, bf, new KeepAliveCallback(this, emitter));
    }

    public void unregisterEventListener() {
        // Passes null in place of a listener; unlike registration this runs even when enabled is
        // false.
        WebSocketManager.getInstance().registerErrorListener(null);
    }

    public void unregisterStatusListener() {
        WebSocketManager.getInstance().registerStatusListener(null);
    }

    /**
     * Runs only after a successful post and stores today's date under token plus status; the
     * result body is not read.
     */
    public static void publishChannelState(String userHash, String status, SunloginApplication context, String result) throws Exception {
        MmkvPreferences.putString2(userHash + status, ParseUtils.today(), context.getContext());
    }

    public static void reportChannelError(String reason) {
        reportChannelStatus(reason, "", "");
    }

    public static void reportChannelStatus(String status, String msg, String errorCode) {
        SunloginApplication context = AppContext.getContext();
        // Without an application context or a session token there is no key to rate-limit by, so
        // nothing is posted.
        if (context == null || TextUtils.isEmpty(context.getSessionToken())) {
            return;
        }
        String userHash = context.getSessionToken();
        String lastReportDate = MmkvPreferences.getString2(userHash + status,"", context.getContext());
        // Example: the first channel_fail today posts and, on success, stores today's date under
        // the token plus "channel_fail"; a second one the same day finds an equal date and posts
        // nothing, while a different status still posts. A failed post stores nothing, so the next
        // call tries again.
        if (!ParseUtils.today().equalsIgnoreCase(lastReportDate)) {
            SunloginApi.postChannelLog(status, msg, errorCode)
                    .compose(RxHelper.ioSchedulers())
                    .subscribe(body -> publishChannelState(userHash, status, context, body),
                            new LogErrorConsumer());
        }
    }

    /**
     * stopKeepAlive
     */
    public final void stopKeepAlive() {
        // Disposing cancels a keepalive round already running, and removing the message stops the
        // one still waiting on the handler; both are needed to end the loop.
        RxHelper.disposeAll(keepAliveTask);
        if (handler != null) {
            handler.removeMessages(MSG_KEEP_ALIVE);
        }
    }
}
