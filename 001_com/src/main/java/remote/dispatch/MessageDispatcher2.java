/*
 * Routes frames from the channel layer to registered listeners and keeps a table of outgoing
 * requests so that replies can be matched to them. When it is constructed, the single instance
 * registers itself as the sink of MessageDispatcher, which then calls onData, onStatus and
 * onProgress. onData picks a handler first by opcode and then by message type string, parses the
 * protobuf payload and calls the listener field kept for that type. sendRequest stores a
 * MessageInfo under its serial number before writing the frame to WebSocketClient, and
 * handleRpcResponse and handleRpcReply look that entry up by seq to learn which request a reply
 * answers.
 */
package remote.dispatch;

import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.Nullable;

import app.auth2.ClientIdUtil;
import app.channel.listener.ChannelListeners.OnAlarmListener;
import app.channel.listener.ChannelListeners.OnChannelMessageListener;
import app.channel.listener.ChannelListeners.OnChannelStateListener;
import app.channel.listener.ChannelListeners.OnDeviceListener;
import app.channel.listener.ChannelListeners.OnFileListListener;
import app.channel.listener.ChannelListeners.OnKillChannelListener;
import app.channel.listener.ChannelListeners.OnLoginListener;
import app.channel.listener.ChannelListeners.OnLogoutListener;
import app.channel.listener.ChannelListeners.OnPlaybackListener;
import app.channel.listener.ChannelListeners.OnPlugEventListener;
import app.channel.listener.ChannelListeners.OnRecordListener;
import app.channel.listener.ChannelListeners.OnRemoteControlListener;
import app.channel.listener.ChannelListeners.OnRemoteOpenListener;
import app.channel.listener.ChannelListeners.OnSessionListener;
import app.channel.listener.ChannelListeners.OnSimpleListener;
import app.channel.listener.ChannelListeners.OnSmartPlugListener;
import app.channel.listener.ChannelListeners.OnTransferListener;
import app.channel.listener.ChannelSink;
import app.credit.dto.CreditAuthDto;
import app.entity.EnergySensorMessageOuterClass;
import com.brivatia.sunlogin.websocket.rpc.RpcControlRequestBuild;
import com.brivatia.sunlogin.websocket.bean.MessageInfo;
import app.protocol.SocketShProto;
import app.smartplug.SmartplugOuterClass;
import app.util.AppLog;
import app.websocket.WebSocketClient;
import app.websocket.WebSocketManager;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.brivatia.sunlogin.bean.KillChannelInfo;

import control.exception.ControlExceptionProto;

import entity.LogoutProto;
import entity.RemoteConnectProto;

import oray.sunlogin.channel.service.dto.ChannelOperationCpp;
import oray.sunlogin.channel.service.dto.RemoteControlDto;

import remote.access.dto.RemoteAccessDto;
import remote.notification.RemoteNotificationProto;
import remoteswitch.RemoteListSwitchProto;

import java.nio.ByteBuffer;

public class MessageDispatcher2 implements ChannelSink {
    public static final String TAG = WebSocketManager.class.getSimpleName();
    public static final boolean DEBUG = false;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    public static volatile MessageDispatcher2 INSTANCE;

    /**
     * The first check skips the lock once the instance exists; the second check, taken under the
     * class lock, stops two threads that both saw null from each creating an instance and each
     * registering it with MessageDispatcher.
     */
    public static MessageDispatcher2 getInstance() {
        if (INSTANCE == null) {
            synchronized (MessageDispatcher2.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MessageDispatcher2();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Outgoing requests keyed by serial number, which is the seq echoed back in replies.
     * sendRequest adds entries. handleRpcReply removes any entry it finds, while handleRpcResponse
     * removes only the two getRemoteAddr types. The entry's getMessage() string selects how a
     * reply is handled.
     */
    public final ArrayMap<Long, MessageInfo> pendingRequests = new ArrayMap();

    /**
     * Every listener below starts as null and is replaced by its setter. Each handler checks its
     * field for null, so an event for an unset listener is dropped, and in most handlers its
     * payload is never parsed.
     */
    public OnChannelStateListener creditListener;
    public OnSessionListener connectListener;
    public OnFileListListener connectStatusListener;
    public OnChannelMessageListener channelChangeListener;
    public OnRemoteControlListener updateListener;
    public OnPlaybackListener securityListener;
    public OnKillChannelListener killChannelListener;
    public OnAlarmListener counterListener;
    public OnRemoteOpenListener controlOpenListener;
    public OnLogoutListener controlCloseListener;
    public OnLoginListener keepAliveListener;
    public OnDeviceListener remoteStateListener;
    public OnRecordListener remoteListListener;
    public OnTransferListener clientListener;
    public OnSimpleListener aclListener;

    public OnPlugEventListener energyListener;
    public OnSmartPlugListener smartPlugListener;

    /**
     * Hooks this object into MessageDispatcher as its ChannelSink. Each new instance replaces the
     * previous sink, which is why getInstance is meant to create only one.
     */
    public MessageDispatcher2() {
        MessageDispatcher.getInstance().setListener(this);
    }

    /**
     * Each setter just replaces one field, and passing null unregisters it. There is only one slot
     * per type, so a second registration silently displaces the first.
     */
    public void setRemoteStateListener(@Nullable OnDeviceListener listener) {
        this.remoteStateListener = listener;
    }

    public void setKillChannelListener(@Nullable OnKillChannelListener listener) {
        this.killChannelListener = listener;
    }

    public void setClientListener(@Nullable OnTransferListener listener) {
        this.clientListener = listener;
    }

    public void setCounterListener(@Nullable OnAlarmListener listener) {
        this.counterListener = listener;
    }

    public void setConnectStatusListener(@Nullable OnFileListListener listener) {
        this.connectStatusListener = listener;
    }

    public void setRemoteListListener(@Nullable OnRecordListener listener) {
        this.remoteListListener = listener;
    }

    public void setControlCloseListener(@Nullable OnLogoutListener listener) {
        this.controlCloseListener = listener;
    }

    public void setKeepAliveListener(@Nullable OnLoginListener listener) {
        this.keepAliveListener = listener;
    }

    public void setControlOpenListener(@Nullable OnRemoteOpenListener listener) {
        this.controlOpenListener = listener;
    }

    public void setConnectListener(@Nullable OnSessionListener listener) {
        this.connectListener = listener;
    }

    public void setSecurityListener(@Nullable OnPlaybackListener listener) {
        this.securityListener = listener;
    }

    public void setEnergyListener(@Nullable OnPlugEventListener listener) {
        this.energyListener = listener;
    }

    public void setSmartPlugListener(@Nullable OnSmartPlugListener listener) {
        this.smartPlugListener = listener;
    }

    public void setCreditListener(@Nullable OnChannelStateListener listener) {
        this.creditListener = listener;
    }

    public void setAclListener(@Nullable OnSimpleListener listener) {
        this.aclListener = listener;
    }

    public void setChannelChangeListener(@Nullable OnChannelMessageListener listener) {
        this.channelChangeListener = listener;
    }

    public void setUpdateListener(@Nullable OnRemoteControlListener listener) {
        this.updateListener = listener;
    }

    /**
     * Status-only reply for a seq, with no payload, forwarded to handleRpcReply, which decides
     * from the pending table who receives it.
     */
    @Override
    public void onStatus(long seq, int code, String msg) {
        handleRpcReply(seq, code, msg);
    }

    /**
     * The opcode test runs before any type test, so a frame with opcode 2 always goes to
     * handleRpcResponse whatever its msgType. Other frames go to the first branch whose string
     * list contains msgType, and a type in no list is ignored. Parse failures from any handler are
     * caught below, so one malformed payload cannot stop later frames.
     */
    @Override
    public void onData(long seq, String msgType, byte opcode, ByteString data) {
        try {
            // opcode 2 carries the response to a pending request
            if (opcode == 2) {
                handleRpcResponse(seq, data);
            }

            else if ("client-message/ClientMessage".equals(msgType)) {
                String uuid = data.toStringUtf8();

            }

            else if ("remote-state/RemoteState".equals(msgType)
                    || "remote/RemoteNotification".equals(msgType)
                    || "message/NewClient".equals(msgType)
                    || "message/LogoutClient".equals(msgType)
                    || "message/LogoutClientSingle".equals(msgType)
                    || "message/DiffLogin".equals(msgType)) {
                // These six types share one handler, which branches on msgType again to choose the
                // proto class and listener method.
                handleRemoteMessage(msgType, data);
            }

            else if ("channel/KillChannel".equals(msgType)) {
                // The seq is passed through because the acknowledgement sent back for a kill must
                // carry it.
                handleKillChannel(seq, data);
            }

            // 频道改变
            else if ("channel/ChannelChange".equals(msgType)) {
                handleChannelChange(data);
            }

            else if ("message/SlUpgradeService".equals(msgType)) {
                handleUpgrade();
            }

                // acl update
            else if ("rbac/AclUpdate".equals(msgType)) {
                // This event has no payload, so data is not read.
                dispatchAclUpdate();
            }

                // smartplug online status
            else if ("smartplug/OnlineStatus".equals(msgType)
                    || "smartplug/OutletStatus".equals(msgType)) {
                // Both smart plug types share handleSmartPlug, which chooses the proto class by
                // msgType.
                handleSmartPlug(msgType, data);
            }

            // energy-sensor
            else if ("smartplug/EnergySensor".equals(msgType)) {
                handleEnergySensor(data);
            }

            else if ("remote/RemoteListSwitch".equals(msgType)) {
                handleRemoteListSwitch(data);
            }

            else if ("service/Update".equals(msgType)) {
                handleServiceUpdate();
            }

            else if ("security/ControlException".equals(msgType)
                    || "security/Disconnect".equals(msgType)
                    || "security/DisconnectSuccess".equals(msgType)
                    || "security/Sensitive".equals(msgType)) {
                handleSecurity(msgType, data);
            }

            // message/LogoutExpired
            else if ("message/LogoutExpired".equals(msgType)) {
                handleLogoutExpired(data);
            }

            else if ("credit-auth/credit-apply".equals(msgType)
                    || "credit-auth/credit-prohibit".equals(msgType)
                    || "credit-setting/apply-open-notify".equals(msgType)
                    || "credit-auth/close-credit".equals(msgType)
                    || "credit-auth/other-credit-remote".equals(msgType)) {
                handleCreditMessage(msgType, data);
            }

            else if ("remote-channel/connect-status".equals(msgType)) {
                handleConnectStatus(msgType, data);
            }
        } catch (Exception e) {
            // Any exception, such as InvalidProtocolBufferException from a parse, is only logged
            // at info level, and the message is lost.
            Log.i(TAG, "dispatchMessage fail exception " + e.getMessage());
        }
    }

    /**
     * Progress events are forwarded to counterListener.onAlarm with the identifier and value only.
     */
    @Override
    public void onProgress(long id, String identifier, long value) {
        notifyCounterEvent(identifier, value);
    }

    /**
     * Carries no data; listeners are expected to refetch whatever the ACL update concerns.
     */
    public final void dispatchAclUpdate() {
        if (aclListener != null) {
            aclListener.onEvent();
        }
    }

    /**
     * Delivers to counterListener, the same field that notifyControlEvent uses for unmatched
     * replies.
     */
    public final void notifyCounterEvent(String id, long counter) {
        if (counterListener != null) {
            counterListener.onAlarm(id, counter);
        }
    }

    /**
     * The payload is parsed before the listener is checked, so a malformed ChannelChange throws
     * even when no listener is set. The values read from terminalInfo are not passed on.
     */
    public final void handleChannelChange(ByteString data) throws InvalidProtocolBufferException {

        ChannelOperationCpp.ChannelChange channelChange = ChannelOperationCpp.ChannelChange.parseFrom(data);

        String clientId = channelChange.getClientId();
        // The type is compared by its numeric value. When it is 1 the listener gets the client id
        // and the whole Channel; when it is 2 it gets only the client id. Any other number
        // notifies no one.
        boolean isClose = channelChange.getCcType().getNumber() == 1;
        boolean isOpen = channelChange.getCcType().getNumber() == 2;
        ChannelOperationCpp.Channel channel = channelChange.getChannel();
        ChannelOperationCpp.TerminalInfo terminalInfo = channel.getTerminalInfo();
        channel.getConnection();
        String mac = terminalInfo.getMac();
        String name = terminalInfo.getNick();
        String pcName = terminalInfo.getPcName();
        String osname = terminalInfo.getOsname();

        if (isClose && channelChangeListener != null) {
            channelChangeListener.onChannelMessage(clientId, channel);
        } else if (isOpen && channelChangeListener != null) {
            channelChangeListener.onChannelRemoved(clientId);
        }
    }

    /**
     * Maps five credit message types onto five listener methods. credit-setting/apply-open-notify
     * is the only one parsed as CreditSettingDispatch; the rest use CreditAuthDispatch. For
     * example, credit-auth/credit-prohibit is parsed as CreditAuthDispatch and reaches
     * onChannelTimeout.
     */
    public final void handleCreditMessage(String msgType, ByteString data) throws InvalidProtocolBufferException {
        if (creditListener != null) {
            if ("credit-auth/credit-apply".equals(msgType)) {
                CreditAuthDto.CreditAuthDispatch creditAuth = CreditAuthDto.CreditAuthDispatch.parseFrom(data);
                creditListener.onChannelClosed(creditAuth);
            } else if ("credit-auth/credit-prohibit".equals(msgType)) {
                CreditAuthDto.CreditAuthDispatch creditAuth = CreditAuthDto.CreditAuthDispatch.parseFrom(data);
                creditListener.onChannelTimeout(creditAuth);
            } else if ("credit-setting/apply-open-notify".equals(msgType)) {
                CreditAuthDto.CreditSettingDispatch creditAuth = CreditAuthDto.CreditSettingDispatch.parseFrom(data);
                creditListener.onChannelOpened(creditAuth);
            } else if ("credit-auth/close-credit".equals(msgType)) {
                CreditAuthDto.CreditAuthDispatch creditAuth = CreditAuthDto.CreditAuthDispatch.parseFrom(data);
                creditListener.onChannelError(creditAuth);
            } else if ("credit-auth/other-credit-remote".equals(msgType)) {
                CreditAuthDto.CreditAuthDispatch creditAuth = CreditAuthDto.CreditAuthDispatch.parseFrom(data);
                creditListener.onChannelReconnect(creditAuth);
            }
        }
    }

    /**
     * Shares updateListener with handleServiceUpdate and handleUpgrade; this is the only one of
     * the three that passes a payload, the parsed ExpiredLogout.
     */
    public final void handleLogoutExpired(ByteString data) throws InvalidProtocolBufferException {
        if (updateListener != null) {
            LogoutProto.ExpiredLogout expiredLogout = LogoutProto.ExpiredLogout.parseFrom(data);
            updateListener.onRemoteControlData(expiredLogout);
        }
    }

    /**
     * The parsed fields are copied into a KillChannelInfo for the listener. The acknowledgement is
     * then sent whether or not a listener exists, so the server always gets a reply to a kill.
     */
    public final void handleKillChannel(final long seq, ByteString data) throws InvalidProtocolBufferException {

        ChannelOperationCpp.KillChannel killChannel = ChannelOperationCpp.KillChannel.parseFrom(data);
        String account = killChannel.getAccount();
        long killId = killChannel.getKillId();
        String osname = killChannel.getOsname();
        String pcName = killChannel.getPcName();
        KillChannelInfo info = new KillChannelInfo();
        info.setAccount(account);
        info.setKillId(killId);
        info.setOsName(osname);
        info.setPcName(pcName);

        if (killChannelListener != null) {
            killChannelListener.onKillChannel(info);
        }

        // Uses the kill id from the message together with the incoming seq, so the server can pair
        // the acknowledgement with its request.
        sendKillAck(seq, killChannel.getKillId());
    }

    /**
     * A reply whose seq has no pending entry, or whose request type is not one of the four known
     * ones, falls back to notifyControlEvent. A matched entry is removed first, so a second status
     * for the same seq takes the fallback path.
     */
    public final void handleRpcReply(long seq, int code, String msg) {
        if (pendingRequests == null) {
            notifyControlEvent(seq, code, msg);
            return;
        }
        MessageInfo outgoing = pendingRequests.get(seq);

        if (outgoing == null) {
            notifyControlEvent(seq, code, msg);
            return;
        }
        // Removed before dispatching, so even when the matching listener is null the request no
        // longer counts as pending.
        pendingRequests.remove(seq);

        final String requestType = outgoing.getMessage();

        // Both getRemoteAddr variants report the status to connectListener, the same listener that
        // handleRpcResponse notifies on success.
        if ("rpc://remote-access/getRemoteAddr/miteBex".equals(requestType)
                || "rpc://remote-access/getRemoteAddr/remoteid".equals(requestType)) {
            // For this one code the status also reaches counterListener before connectListener, so
            // both are told.
            if (code == 16408581) {
                notifyControlEvent(seq, code, msg);
            }
            if (connectListener != null) {
                connectListener.onBaseEvent(seq, code, msg);
            }
        } else if ("mq://channel-counter/ControlOpen".equals(requestType)) {
            if (controlOpenListener != null) {
                controlOpenListener.onBaseEvent(seq, code, msg);
            }

        } else if ("mq://channel-counter/ControlClose".equals(requestType)) {
            if (controlCloseListener != null) {
                controlCloseListener.onBaseEvent(seq, code, msg);
            }

        } else if ("mq://channel-counter/ControlKeepAlive".equals(requestType)) {
            if (keepAliveListener != null) {
                keepAliveListener.onBaseEvent(seq, code, msg);
            }
        } else {
            // A known seq whose request type is unrecognised is still removed from pendingRequests
            // before this fallback.
            notifyControlEvent(seq, code, msg);
        }
    }

    /**
     * Passes text to MessageDispatcher.onLog; nothing is written to the socket here.
     */
    public void sendText(String content) {
        MessageDispatcher.getInstance().onLog(content);
    }

    /**
     * Hands a raw frame to MessageDispatcher.dispatchMessage, which can decode it and call back
     * into onData or onStatus on this sink.
     */
    public void sendBytes(okio.ByteString data) {
        MessageDispatcher.getInstance().dispatchMessage(data);
    }


    /**
     * The common fallback for replies that no specific listener claims. The int code from onStatus
     * is widened to long here.
     */
    public final void notifyControlEvent(long seq, long code, String msg) {
        if (counterListener != null) {
            counterListener.onBaseEvent(seq, code, msg);
        }
    }

    /**
     * Parses RemoteConnect only when a listener is registered, then delivers it through
     * onFileList.
     */
    public final void handleConnectStatus(String msgType, ByteString data) throws InvalidProtocolBufferException {
        if (connectStatusListener != null) {
            RemoteConnectProto.RemoteConnect remoteConnect = RemoteConnectProto.RemoteConnect.parseFrom(data);

            if ("remote-channel/connect-status".equals(msgType)) {
                connectStatusListener.onFileList(remoteConnect);
            }
        }
    }

    /**
     * Parses only when remoteListListener is set and hands over the whole RemoteListSwitch
     * message.
     */
    public final void handleRemoteListSwitch(ByteString data) throws InvalidProtocolBufferException {
        if (remoteListListener != null) {
            RemoteListSwitchProto.RemoteListSwitch remoteListSwitch = RemoteListSwitchProto.RemoteListSwitch.parseFrom(data);
            if (remoteListSwitch != null) {
                remoteListListener.onRecordData(remoteListSwitch);
            }
        }
    }

    /**
     * The fields read into locals in several branches are not passed on; each listener receives
     * the parsed message, or the parts named in its call.
     */
    public final void handleRemoteMessage(final String msgType, ByteString data) throws InvalidProtocolBufferException {
        if ("remote-state/RemoteState".equals(msgType)) {

            RemoteAccessDto.RemoteState remoteState = RemoteAccessDto.RemoteState.parseFrom(data);

            long remoteId = remoteState.getRemoteId();
            long state = remoteState.getState();
            String addr = remoteState.getAddr();
            String version = remoteState.getVersion();
            String osname = remoteState.getOsName();
            String ip = remoteState.getIp();
            String serverIp = remoteState.getServerIp();
            String mitebex = remoteState.getMitebex();

            if (remoteStateListener != null) {
                remoteStateListener.onDeviceInfo(remoteState);
            }
        } else if ("remote/RemoteNotification".equals(msgType)) {
            RemoteNotificationProto.RemoteNotification notification = RemoteNotificationProto.RemoteNotification.parseFrom(data);
            RemoteNotificationProto.RemoteNotification.Action action = notification.getAction();
            long remoteId = notification.getRemoteId();
            if (remoteStateListener != null) {
                // The remote id is turned into a decimal string, for example 42 becomes "42", and
                // passed with the action and the embedded remote.
                remoteStateListener.onDeviceState(String.valueOf(remoteId), action, notification.getRemote());
            }
        } else if ("message/NewClient".equals(msgType)) {

            SocketShProto.NewClient newClient = SocketShProto.NewClient.parseFrom(data);

            String account = newClient.getClient();
            String dateTime = newClient.getDateTime();
            String ip3 = newClient.getIp();
            String place = newClient.getPlace();
            String url = newClient.getUrl();

            if (clientListener != null) {
                clientListener.onTransferStart(newClient);
            }
        } else if ("message/LogoutClient".equals(msgType)) {

            SocketShProto.LogoutClient logoutClient = SocketShProto.LogoutClient.parseFrom(data);

            long code = logoutClient.getCode();
            if (clientListener != null) {
                clientListener.onTransferProgress(code);
            }
        } else if ("message/LogoutClientSingle".equals(msgType)) {
            SocketShProto.LogoutClientSingle logoutClientSingle = SocketShProto.LogoutClientSingle.parseFrom(data);
            if (logoutClientSingle == null) {
                return;
            }
            String name = logoutClientSingle.getName();
            String clientId = logoutClientSingle.getClientId();

            // A single-client logout is reported only when it did not come from a PC, its client
            // id is non-null and that id differs from this device's ClientIdUtil.getClientId().
            // This device's own logout therefore produces no callback.
            if (clientListener != null && !logoutClientSingle.getIsFromPc()) {
                if (clientId != null) {
                    if (!clientId.equals(ClientIdUtil.getClientId())) {
                        clientListener.onTransferName(name);
                    }
                }
            }
        } else if ("message/DiffLogin".equals(msgType)) {
            SocketShProto.DiffLogin diffLogin = SocketShProto.DiffLogin.parseFrom(data);
            String account = diffLogin.getClient();
            String dateTime = diffLogin.getDateTime();
            String ip2 = diffLogin.getIp();
            String place = diffLogin.getPlace();
            String url = diffLogin.getUrl();

            if (clientListener != null) {
                clientListener.onTransferDone(diffLogin);
            }
        }
    }

    /**
     * Handles payload replies that arrive with opcode 2. An unknown seq is dropped without any
     * callback, unlike handleRpcReply, which falls back to notifyControlEvent.
     */
    public final void handleRpcResponse(long seq, ByteString data) throws InvalidProtocolBufferException {

        if (pendingRequests == null) {
            return;
        }
        MessageInfo outgoing = pendingRequests.get(seq);
        if (outgoing == null) {
            return;
        }

        final String requestType = outgoing.getMessage();

        if ("rpc://remote-access/getRemoteAddr/miteBex".equals(requestType)
                || "rpc://remote-access/getRemoteAddr/remoteid".equals(requestType)) {

            // Only the getRemoteAddr branches remove the entry here. ControlOpen, ControlClose and
            // ControlKeepAlive stay pending until a status reply for the same seq reaches
            // handleRpcReply and removes them.
            pendingRequests.remove(seq);

            RemoteAccessDto.DispatchP2PServerResponse dispatchP2PServerResponse = RemoteAccessDto.DispatchP2PServerResponse.parseFrom(data);

            long expires = dispatchP2PServerResponse.getExpires();
            RemoteAccessDto.RemoteState remote = dispatchP2PServerResponse.getRemote();
            RemoteAccessDto.P2PServer server = dispatchP2PServerResponse.getServer();

            // The miteBex request sets the friend-control flag. The remoteid request clears it,
            // and both otherwise share the same handling.
            boolean isFriendControl = "rpc://remote-access/getRemoteAddr/miteBex".equals(requestType);

            if (connectListener != null) {
                connectListener.onSessionOpen(seq, expires, remote, server, isFriendControl);
            }
        } else if ("mq://channel-counter/ControlOpen".equals(requestType)) {
            // Example: after sendRequest with serial 7 and type ControlOpen, a frame with opcode 2
            // and seq 7 is parsed here and delivered to onRemoteOpen. A later onStatus(7, code,
            // msg) then finds the entry, removes it and calls onBaseEvent.
            RemoteControlDto.ControlOpenResponse controlOpenResponse = RemoteControlDto.ControlOpenResponse.parseFrom(data);

            long controlId = controlOpenResponse.getControlId();
            int keepAliveTtl = controlOpenResponse.getKeepAliveTtl();

            AppLog.info(TAG, "controlOpenResponse " + controlOpenResponse.toString() + "\n controlId ： "+controlId + "\n keepAliveTtl : " + keepAliveTtl);

            if (controlOpenListener != null) {
                controlOpenListener.onRemoteOpen(controlOpenResponse);
            }
        } else if ("mq://channel-counter/ControlClose".equals(requestType)) {
            // The payload is not parsed for close or keep-alive; receiving the reply is the whole
            // signal.
            if (controlCloseListener != null) {
                controlCloseListener.onLogout();
            }
        } else if ("mq://channel-counter/ControlKeepAlive".equals(requestType)) {
            if (keepAliveListener != null) {
                keepAliveListener.onLogin();
            }
        }
    }

    /**
     * The payload is parsed as ControlException for all four types even though only the first
     * branch reads it, so a malformed payload for any of them throws before a callback runs.
     */
    public final void handleSecurity(final String msgType, ByteString data) throws InvalidProtocolBufferException {
        if (securityListener != null) {
            ControlExceptionProto.ControlException controlException = ControlExceptionProto.ControlException.parseFrom(data);

            if ("security/ControlException".equals(msgType)) {
                // A control exception is reported only when it names a client other than this
                // device, compared through ClientIdUtil.getClientId().
                if (controlException != null && !controlException.getClientId().equals(ClientIdUtil.getClientId())) {
                    securityListener.onResume();
                }
            } else if ("security/Disconnect".equals(msgType)) {
                securityListener.onPause();
            } else if ("security/DisconnectSuccess".equals(msgType)) {
                securityListener.onStop();
            } else if ("security/Sensitive".equals(msgType)) {
                securityListener.onStart();
            }
        }
    }

    /**
     * Invoked for service/Update and shares updateListener with handleUpgrade, which calls the
     * start method instead of the stop method.
     */
    public final void handleServiceUpdate() {
        if (updateListener != null) {
            updateListener.onRemoteControlStop();
        }
    }

    /**
     * Parses the EnergySensorMessage only when energyListener is set and delivers it unchanged.
     */
    public final void handleEnergySensor(ByteString data) throws InvalidProtocolBufferException {
        if (energyListener != null) {
            EnergySensorMessageOuterClass.EnergySensorMessage energySensorMessage = EnergySensorMessageOuterClass.EnergySensorMessage.parseFrom(data);
            if (energySensorMessage != null) {
                energyListener.onPlugEvent(energySensorMessage);
            }
        }
    }

    /**
     * OnlineStatus and OutletStatus use different proto classes and different listener methods;
     * with no smartPlugListener neither payload is parsed.
     */
    public final void handleSmartPlug(String msgType, ByteString data) throws InvalidProtocolBufferException {
        if (smartPlugListener != null) {
            if ("smartplug/OnlineStatus".equals(msgType)) {
                SmartplugOuterClass.SmartplugOnlineStatus smartplugOnlineStatus = SmartplugOuterClass.SmartplugOnlineStatus.parseFrom(data);

                if (smartplugOnlineStatus != null) {
                    smartPlugListener.onSmartPlugStatusChange(smartplugOnlineStatus);
                }
            } else if ("smartplug/OutletStatus".equals(msgType)) {
                SmartplugOuterClass.SmartplugOutletStatus smartplugOutletStatus = SmartplugOuterClass.SmartplugOutletStatus.parseFrom(data);

                if (smartplugOutletStatus != null) {
                    smartPlugListener.onSmartPlugOutletStatusChange(smartplugOutletStatus);
                }
            }
        }
    }

    /**
     * Invoked for message/SlUpgradeService and reaches the same updateListener through
     * onRemoteControlStart.
     */
    public final void handleUpgrade() {
        if (updateListener != null) {
            updateListener.onRemoteControlStart();
        }
    }

    /**
     * The frame built from seq and kill id is sent with sendFrame, so it is not added to
     * pendingRequests and no reply is expected.
     */
    public final void sendKillAck(long seq, long killId) {
        ByteBuffer killAck = RpcControlRequestBuild.buildKillChannelResponse(seq, killId);
        sendFrame(killAck);
    }

    /**
     * Writes directly to the WebSocketClient singleton without recording anything, for one-way
     * messages such as acknowledgements.
     */
    public void sendFrame(ByteBuffer frame) {
        WebSocketClient.getInstance().sendBytes(okio.ByteString.of(frame));
    }

    public void sendRequest(MessageInfo message, ByteBuffer frame) {
        // Recorded before sending so that a reply arriving immediately after sendBytes already
        // finds its entry. A second request with the same serial number overwrites the first
        // entry.
        pendingRequests.put(message.getSerialNumber(), message);
        okio.ByteString byteString = okio.ByteString.of(frame);
        WebSocketClient.getInstance().sendBytes(byteString);
    }
}
