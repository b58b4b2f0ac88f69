/*
 * Routes decoded websocket frames to listener callbacks, and records outgoing requests so that
 * replies and errors can be matched back to them by serial number. A single lazily built instance
 * registers itself with the MessageParse singleton. Incoming frames go through handleMessage to
 * MessageParse, which calls back into dispatchBrokerSession, dispatchLoginError or
 * dispatchMessage. dispatchMessage picks a handler by content type and type string, parses the
 * protobuf payload and hands the result to whichever listener was set through the setters.
 * sendMessage can store a MessageInfo under its serial number, and the reply and error paths read
 * that entry to learn which request a frame answers. A listener left unset turns its message kinds
 * into no-ops.
 */
package com.brivatia.sunlogin.websocket.dispatch;

import android.util.ArrayMap;
import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.brivatia.sunlogin.bean.KillChannelInfo;
import com.brivatia.sunlogin.ui.security.SecurityUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.websocket.WebSocketClient;
import com.brivatia.sunlogin.websocket.bean.MessageInfo;
import com.brivatia.sunlogin.websocket.interfaces.IHandleMessage;
import com.brivatia.sunlogin.websocket.interfaces.IMessageParse;
import com.brivatia.sunlogin.websocket.rpc.RpcControlRequestBuild;

import app.protocol.SocketShProto;

import entity.LogoutProto;

import java.nio.ByteBuffer;

import okio.ByteString;

import oray.sunlogin.channel.service.dto.ChannelOperationCpp;
import oray.sunlogin.channel.service.dto.RemoteControlDto;
import oray.sunlogin.smartplug.service.entity.EnergySensorMessageOuterClass;
import oray.sunlogin.smartplug.service.vo.Smartplug;

import remoteswitch.RemoteListSwitchProto;

import remote.notification.RemoteNotificationProto;

import remote.access.dto.RemoteAccessDto;

import control.exception.ControlExceptionProto;

/**
 * Implements IMessageParse so that MessageParse can hand it session, error and payload frames
 * after parsing the raw socket data.
 */
public class WebSocketMQ implements IMessageParse {

    private static final String TAG = "WebSocketManager";
    private static final boolean DEBUG = false;

    /**
     * Volatile so that the unlocked first check in getInstance cannot see a reference to a
     * half-built object published by another thread.
     */
    private static volatile WebSocketMQ instance;

    /**
     * Requests waiting for an answer, keyed by serial number. Entries are added in the
     * two-argument sendMessage. handleLoginError removes any entry it finds. handleRpcMessage
     * removes only the entries whose URI matches one of its four branches, so an entry with any
     * other URI stays after its reply.
     */
    private final ArrayMap<Long, MessageInfo> sparseArray = new ArrayMap<>();

    /**
     * Receives the broker session, plus every error that cannot be tied to a tracked getRemoteAddr
     * or channel-counter request.
     */
    private IHandleMessage.INormalMessageHandler iNormalMessageHandler;

    private IHandleMessage.IHostStatusChangeHandler iHostStatusChangeHandler;

    private IHandleMessage.INewClientMessageHandler iNewClientMessageHandler;

    private IHandleMessage.IRequestRemoteAddrHandler iRequestRemoteAddrHandler;

    private IHandleMessage.ISecurityControlHandler iSecurityControlHandler;

    private IHandleMessage.IUpgradeService iUpgradeService;

    private IHandleMessage.IAclUpdateHandler iAclUpdateHandler;

    private IHandleMessage.ISmartPlugStatusHandler iSmartPlugStatusHandler;
    private IHandleMessage.ISmartPlugEnergySensor iSmartPlugEnergySensor;

    private IHandleMessage.IRequestControlCloseHandler iRequestControlCloseHandler;
    private IHandleMessage.IRequestControlOpenHandler iRequestControlOpenHandler;
    private IHandleMessage.IRequestControlKeepAlive iRequestControlKeepAlive;

    private IHandleMessage.IRemoteMangeStatusChangeHandler iRemoteMangeStatusChangeHandler;

    private IHandleMessage.IKillChannel iKillChannel;
    private IHandleMessage.IChannelChange iChannelChange;

    /**
     * Registration happens inside the constructor, so from the first getInstance call onward
     * MessageParse delivers its parsed frames to this object.
     */
    private WebSocketMQ() {
        MessageParse.getInstance().setWebSocketMessageDispatch(this);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists. The inner
     * check stops two threads racing on the first call from each building an instance, and each
     * registering it with MessageParse.
     */
    public static WebSocketMQ getInstance() {
        if (instance == null) {
            synchronized (WebSocketMQ.class) {
                if (instance == null) {
                    instance = new WebSocketMQ();
                }
            }
        }
        return instance;
    }

    /**
     * Each setter replaces the one listener for its message kinds. Passing null silences those
     * kinds, because every handler below checks its listener for null before calling it.
     */
    public void setNormalMessageHandler(IHandleMessage.INormalMessageHandler normalMessageHandler) {
        this.iNormalMessageHandler = normalMessageHandler;
    }


    public void setHostStatusChangeHandler(IHandleMessage.IHostStatusChangeHandler hostStatusChangeHandler) {
        this.iHostStatusChangeHandler = hostStatusChangeHandler;
    }

    public void setNewClientMessageHandler(IHandleMessage.INewClientMessageHandler newClientMessageHandler) {
        this.iNewClientMessageHandler = newClientMessageHandler;
    }

    public void setRequestRemoteAddrHandler(IHandleMessage.IRequestRemoteAddrHandler iRequestRemoteAddrHandler) {
        this.iRequestRemoteAddrHandler = iRequestRemoteAddrHandler;
    }


    public void setRequestControlCloseHandler(IHandleMessage.IRequestControlCloseHandler iRequestControlCloseHandler) {
        this.iRequestControlCloseHandler = iRequestControlCloseHandler;
    }

    public void setRequestControlOpenHandler(IHandleMessage.IRequestControlOpenHandler iRequestControlOpenHandler) {
        this.iRequestControlOpenHandler = iRequestControlOpenHandler;
    }

    public void setRequestControlKeepAlive(IHandleMessage.IRequestControlKeepAlive iRequestControlKeepAlive) {
        this.iRequestControlKeepAlive = iRequestControlKeepAlive;
    }


    public void setRemoteMangeStatusChangeHandler(IHandleMessage.IRemoteMangeStatusChangeHandler iRemoteMangeStatusChangeHandler) {
        this.iRemoteMangeStatusChangeHandler = iRemoteMangeStatusChangeHandler;
    }

    public void setSecurityControlHandler(IHandleMessage.ISecurityControlHandler iSecurityControlHandler) {
        this.iSecurityControlHandler = iSecurityControlHandler;
    }

    /**
     * A null listener here still lets handleKillChannelMessage send its response; only the
     * callback is skipped.
     */
    public void setKillChannelMessage(IHandleMessage.IKillChannel iKillChannelMessage) {
        this.iKillChannel = iKillChannelMessage;
    }

    public void setChannelChangeMessage(IHandleMessage.IChannelChange iChannelChangeMessage) {
        this.iChannelChange = iChannelChangeMessage;
    }

    /**
     * The same listener also receives the enterprise-expired logout and the service/Update sync
     * callback.
     */
    public void setUpgradeService(IHandleMessage.IUpgradeService iUpgradeService) {
        this.iUpgradeService = iUpgradeService;
    }

    public void setAclUpdateHandler(IHandleMessage.IAclUpdateHandler iAclUpdateHandler) {
        this.iAclUpdateHandler = iAclUpdateHandler;
    }

    public void setSmartPlugStatusHandler(IHandleMessage.ISmartPlugStatusHandler iSmartPlugStatusHandler) {
        this.iSmartPlugStatusHandler = iSmartPlugStatusHandler;
    }

    public void setSmartPlugEnergySensor(IHandleMessage.ISmartPlugEnergySensor iSmartPlugEnergySensor) {
        this.iSmartPlugEnergySensor = iSmartPlugEnergySensor;
    }


    /**
     * The request is recorded before the bytes go out, so any reply or error for it finds the
     * entry. Reusing a serial number overwrites the earlier entry, and that earlier request can
     * then no longer be matched.
     */
    public void sendMessage(MessageInfo messageInfo, ByteBuffer byteBuffer) {
        sparseArray.put(messageInfo.getSerialNumber(), messageInfo);
        final ByteString binaryString = ByteString.of(byteBuffer);
        WebSocketClient.getInstance().sendMessage(binaryString);
    }

    /**
     * Untracked send: an RPC reply to this frame is dropped by handleRpcMessage, and an error for
     * it falls through to handleNormalError.
     */
    public void sendMessage(ByteBuffer byteBuffer) {
        final ByteString binaryString = ByteString.of(byteBuffer);
        WebSocketClient.getInstance().sendMessage(binaryString);
    }

    /**
     * Binary frames are parsed by MessageParse, which then calls one of the dispatch methods
     * below.
     */
    public void handleMessage (ByteString byteString) {
        MessageParse.getInstance().dispatchMessage(byteString);
    }

    /**
     * Text frames take the same route as binary ones through MessageParse.
     */
    public void handleMessage (String messageString) {
        MessageParse.getInstance().dispatchMessage(messageString);
    }

    @Override
    public void dispatchBrokerSession(long id, String sessionId, long validity) {
        // The frame id is not used; only the session id and validity reach the normal handler.
        handleBrakeSession(sessionId, validity);
    }

    @Override
    public void dispatchLoginError(long id, int code, String message) {
        handleLoginError(id, code, message);
    }

    /**
     * Content type 2 is treated as a reply and matched by id against the pending requests. Any
     * other content type is routed by its type string, and a type string that matches no branch is
     * ignored.
     */
    @Override
    public void dispatchMessage(long id, String type, byte contentType, com.google.protobuf.ByteString message) {
        try {
            if (contentType == 2) {
                handleRpcMessage(id, message);
            } else {
                if ("client-message/ClientMessage".equals(type)) {
                    message.toStringUtf8();
                } else if ("remote-state/RemoteState".equals(type)
                        || "remote/RemoteNotification".equals(type)
                        || "message/NewClient".equals(type)
                        || "message/LogoutClient".equals(type)
                        || "message/LogoutClientSingle".equals(type)
                        || "message/DiffLogin".equals(type)) {
                    // These six type strings share one handler, which branches again on the type
                    // to pick the protobuf message and the callback.
                    handleRemoteStatusMessage(type, message);
                } else if ("channel/KillChannel".equals(type)) {
                    handleKillChannelMessage(id, message);
                } else if ("channel/ChannelChange".equals(type)) {
                    handleChannelChange(message);
                } else if ("message/SlUpgradeService".equals(type)) {
                    handleUpgradeServiceMessage();
                } else if ("rbac/AclUpdate".equals(type)) {
                    handleAclUpdateMessage();
                } else if ("smartplug/OnlineStatus".equals(type) || "smartplug/OutletStatus".equals(type)) {
                    handleSmartPlugStatusMessage(type, message);
                } else if ("smartplug/EnergySensor".equals(type)) {
                    handleSmartPlugEnergySensorMessage(message);
                } else if ("remote/RemoteListSwitch".equals(type)) {
                    handleRemoteManageMessage(message);
                } else if ("service/Update".equals(type)) {
                    handleServiceSyncCompletedMessage();
                } else if ("security/ControlException".equals(type) || "security/Disconnect".equals(type) || "security/DisconnectSuccess".equals(type) || "security/Sensitive".equals(type)) {
                    handleSecurityControlException(type, message);
                } else if ("message/LogoutExpired".equals(type)) {
                    handleEntServiceExpired(message);
                }
            }
        } catch (Exception e) {
            // Parse failures and listener exceptions end here and are only logged, so one bad
            // frame does not propagate back into MessageParse.
            Log.i(TAG, "dispatchMessage fail exception " + e.getMessage());
        }

    }

    /**
     * The payload is parsed before the type is checked, so a payload that fails to parse throws
     * for all four security types, even for the three that never read it.
     */
    private void handleSecurityControlException(String type, com.google.protobuf.ByteString byteString) throws InvalidProtocolBufferException {
        if (iSecurityControlHandler == null) return;

        ControlExceptionProto.ControlException controlException = ControlExceptionProto.ControlException.parseFrom(byteString);
        if ("security/ControlException".equals(type)) {
            if (controlException == null) return;
            String clientId = controlException.getClientId();
            // The control exception is reported only when its client id differs from the id
            // SecurityUtils.getClientId returns.
            if (!clientId.equals(SecurityUtils.getClientId())) {
                iSecurityControlHandler.onControlException();
            }
        } else if ("security/Disconnect".equals(type)) {
            iSecurityControlHandler.onDisconnect();
        } else if ("security/DisconnectSuccess".equals(type)) {
            iSecurityControlHandler.onDisconnectSuccess();
        } else if ("security/Sensitive".equals(type)) {
            iSecurityControlHandler.onControlSensitive();
        }
    }

    /**
     * Parsing is skipped when no listener is set. The parsed ExpiredLogout goes to the upgrade
     * listener unchanged.
     */
    private void handleEntServiceExpired(com.google.protobuf.ByteString byteString) throws InvalidProtocolBufferException {
        if (iUpgradeService == null) {
            return;
        }
        LogoutProto.ExpiredLogout expiredLogout = LogoutProto.ExpiredLogout.parseFrom(byteString);
        iUpgradeService.onEntServiceExpired(expiredLogout);
    }

    private void handleRemoteManageMessage(com.google.protobuf.ByteString message) throws InvalidProtocolBufferException {
        if (iRemoteMangeStatusChangeHandler == null) return;
        RemoteListSwitchProto.RemoteListSwitch remoteListSwitch = RemoteListSwitchProto.RemoteListSwitch.parseFrom(message);
        if (remoteListSwitch != null) {
            iRemoteMangeStatusChangeHandler.remoteManageStatusChange(remoteListSwitch);
        }
    }

    /**
     * Both smart plug status types go to one listener, through separate callbacks for online state
     * and outlet state.
     */
    private void handleSmartPlugStatusMessage(String type, com.google.protobuf.ByteString message) throws InvalidProtocolBufferException {
        if (iSmartPlugStatusHandler == null) return;
        if ("smartplug/OnlineStatus".equals(type)) {
            Smartplug.SmartplugOnlineStatus smartplugOnlineStatus = Smartplug.SmartplugOnlineStatus.parseFrom(message);
            if (smartplugOnlineStatus != null) {
                iSmartPlugStatusHandler.onSmartPlugStatusChange(smartplugOnlineStatus);
            }
        } else if ("smartplug/OutletStatus".equals(type)) {
            Smartplug.SmartplugOutletStatus smartplugOutletStatus = Smartplug.SmartplugOutletStatus.parseFrom(message);
            if (smartplugOutletStatus != null) {
                iSmartPlugStatusHandler.onSmartPlugOutletStatusChange(smartplugOutletStatus);
            }
        }
    }

    private void handleSmartPlugEnergySensorMessage(com.google.protobuf.ByteString message) throws InvalidProtocolBufferException {
        if (iSmartPlugEnergySensor == null) return;
        EnergySensorMessageOuterClass.EnergySensorMessage energySensorMessage = EnergySensorMessageOuterClass.EnergySensorMessage.parseFrom(message);
        if (energySensorMessage != null) {
            iSmartPlugEnergySensor.onSmartPlugEnergySensorRefresh(energySensorMessage);
        }

    }

    private void handleBrakeSession(String sessionId, long validity) {
        if (iNormalMessageHandler != null) {
            iNormalMessageHandler.brokerSession(sessionId, validity);
        }
    }

    /**
     * An error frame whose id has no tracked request goes to the normal handler. For a tracked
     * request, the entry is removed before the branch on URI, so the error is delivered once and a
     * later reply with the same id finds nothing. A tracked request whose URI matches no branch
     * still goes to the normal handler.
     */
    private void handleLoginError(long id, int code, String message) {
        if (sparseArray == null) {
            handleNormalError(id, code, message);
            return;
        }
        MessageInfo messageInfo = sparseArray.get(id);
        if (messageInfo == null) {
            handleNormalError(id, code, message);
            return;
        }
        sparseArray.remove(id);
        // MessageInfo.getMessage holds the request URI given when the request was sent, and that
        // URI decides which listener gets the error.
        String rpcUri = messageInfo.getMessage();
        if ("rpc://remote-access/getRemoteAddr/miteBex".equals(rpcUri) ||
                "rpc://remote-access/getRemoteAddr/remoteid".equals(rpcUri)) {
            // For either getRemoteAddr URI, code 16408581 reaches both the normal handler and the
            // remote-address listener; any other code reaches only the remote-address listener.
            if (code == 16408581) {
                handleNormalError(id, code, message);
            }
            if (iRequestRemoteAddrHandler != null) {
                iRequestRemoteAddrHandler.loginError(id, code, message);
            }
        } else if ("mq://channel-counter/ControlOpen".equals(rpcUri)) {
            if (iRequestControlOpenHandler != null) {
                iRequestControlOpenHandler.loginError(id, code, message);
            }
        } else if ("mq://channel-counter/ControlClose".equals(rpcUri)) {
            if (iRequestControlCloseHandler != null) {
                iRequestControlCloseHandler.loginError(id, code, message);
            }
        } else if ("mq://channel-counter/ControlKeepAlive".equals(rpcUri)) {
            if (iRequestControlKeepAlive != null) {
                iRequestControlKeepAlive.loginError(id, code, message);
            }
        } else {
            handleNormalError(id, code, message);
        }
    }

    /**
     * The int code from dispatchLoginError is widened to long here, which is the form the normal
     * handler takes.
     */
    private void handleNormalError(long id, long code, String message) {
        if (iNormalMessageHandler != null) {
            iNormalMessageHandler.loginError(id, code, message);
        }
    }

    /**
     * Matches an RPC reply to its request by id. A reply with no recorded request is dropped
     * silently. The getRemoteAddr, ControlOpen, ControlClose and ControlKeepAlive branches remove
     * the entry, so a later reply with the same id is dropped.
     */
    private void handleRpcMessage(long id, com.google.protobuf.ByteString message) throws InvalidProtocolBufferException {
        if (sparseArray == null) {
            return;
        }
        MessageInfo messageInfo = sparseArray.get(id);
        if (messageInfo == null) {
            return;
        }
        // A tracked request whose URI matches none of the branches below produces no callback, and
        // its entry stays in the map.
        String rpcUri = messageInfo.getMessage();
        if ("rpc://remote-access/getRemoteAddr/miteBex".equals(rpcUri) ||
                "rpc://remote-access/getRemoteAddr/remoteid".equals(rpcUri)) {
            sparseArray.remove(id);
            RemoteAccessDto.DispatchP2PServerResponse dispatchP2PServerResponse = RemoteAccessDto.DispatchP2PServerResponse.parseFrom(message);
            long expires = dispatchP2PServerResponse.getExpires();
            RemoteAccessDto.RemoteState remoteState = dispatchP2PServerResponse.getRemote();
            RemoteAccessDto.P2PServer p2PServer = dispatchP2PServerResponse.getServer();
            // Tells the listener which of the two getRemoteAddr URIs the request used, because
            // both share this response type.
            boolean isMiteBex = "rpc://remote-access/getRemoteAddr/miteBex".equals(rpcUri);
            if (iRequestRemoteAddrHandler != null) {
                iRequestRemoteAddrHandler.rpcGetRemoteAddr(id, expires, remoteState, p2PServer, isMiteBex);
            }
        } else if ("mq://channel-counter/ControlOpen".equals(rpcUri)) {
            sparseArray.remove(id);
            // The open response carries the control id and keep-alive TTL. Both are only logged
            // here, and the listener receives the whole response.
            RemoteControlDto.ControlOpenResponse controlOpenResponse = RemoteControlDto.ControlOpenResponse.parseFrom(message);
            long controlId = controlOpenResponse.getControlId();
            int keepAliveTtl = controlOpenResponse.getKeepAliveTtl();
            LogUtil.i(TAG, "controlOpenResponse " + controlOpenResponse.toString() + "\n controlId \uff1a " + controlId + "\n keepAliveTtl : " + keepAliveTtl);
            if (iRequestControlOpenHandler != null) {
                iRequestControlOpenHandler.onResponseOpen(controlOpenResponse);
            }
        } else if ("mq://channel-counter/ControlClose".equals(rpcUri)) {
            sparseArray.remove(id);
            if (iRequestControlCloseHandler != null) {
                iRequestControlCloseHandler.onResponseClose();
            }
        } else if ("mq://channel-counter/ControlKeepAlive".equals(rpcUri)) {
            sparseArray.remove(id);
            if (iRequestControlKeepAlive != null) {
                iRequestControlKeepAlive.onResponseKeepAlive();
            }
        }
    }

    /**
     * Each branch parses its own protobuf type. A listener that is unset skips only its callback;
     * the payload is still parsed.
     */
    private void handleRemoteStatusMessage(String type, com.google.protobuf.ByteString message) throws InvalidProtocolBufferException {
        if ("remote-state/RemoteState".equals(type)) {
            RemoteAccessDto.RemoteState remoteState = RemoteAccessDto.RemoteState.parseFrom(message);
            remoteState.getRemoteId();
            remoteState.getState();
            remoteState.getAddr();
            remoteState.getVersion();
            remoteState.getOsName();
            remoteState.getIp();
            remoteState.getServerIp();
            remoteState.getMitebex();
            if (iHostStatusChangeHandler != null) {
                iHostStatusChangeHandler.remoteStatusChange(remoteState);
            }
        } else if ("remote/RemoteNotification".equals(type)) {
            RemoteNotificationProto.RemoteNotification remoteNotification = RemoteNotificationProto.RemoteNotification.parseFrom(message);
            RemoteNotificationProto.RemoteNotification.Action action = remoteNotification.getAction();
            long remoteId = remoteNotification.getRemoteId();
            if (iHostStatusChangeHandler != null) {
                // The numeric remote id is passed as a decimal string, together with the action
                // and the embedded remote state.
                iHostStatusChangeHandler.remoteNotification(String.valueOf(remoteId), action, remoteNotification.getRemote());
            }
        } else if ("message/NewClient".equals(type)) {
            SocketShProto.NewClient newClient = SocketShProto.NewClient.parseFrom(message);
            newClient.getClient();
            newClient.getDateTime();
            newClient.getIp();
            newClient.getPlace();
            newClient.getUrl();
            if (iNewClientMessageHandler != null) {
                iNewClientMessageHandler.newClientNotification(newClient);
            }
        } else if ("message/LogoutClient".equals(type)) {
            // Only the numeric code of LogoutClient is passed on.
            long code = SocketShProto.LogoutClient.parseFrom(message).getCode();
            if (iNewClientMessageHandler != null) {
                iNewClientMessageHandler.clientLogoutNotification(code);
            }
        } else if ("message/LogoutClientSingle".equals(type)) {
            SocketShProto.LogoutClientSingle logoutClientSingle = SocketShProto.LogoutClientSingle.parseFrom(message);
            if (logoutClientSingle == null) {
                return;
            }
            String clientId = logoutClientSingle.getClientId();
            // A single-client logout is reported only when it did not come from a PC, has a client
            // id, and that id differs from SecurityUtils.getClientId. Only the name is passed on.
            if (iNewClientMessageHandler != null && !logoutClientSingle.getIsFromPc() && clientId != null && !clientId.equals(SecurityUtils.getClientId())) {
                iNewClientMessageHandler.clientLogoutSingle(logoutClientSingle.getName());
            }
        } else if ("message/DiffLogin".equals(type)) {
            SocketShProto.DiffLogin diffLogin = SocketShProto.DiffLogin.parseFrom(message);
            diffLogin.getClient();
            diffLogin.getDateTime();
            diffLogin.getIp();
            diffLogin.getPlace();
            diffLogin.getUrl();
            if (iNewClientMessageHandler != null) {
                iNewClientMessageHandler.diffLoginNotification(diffLogin);
            }
        }
    }

    /**
     * Copies the kill fields into a KillChannelInfo for the listener, then always answers with a
     * response carrying the frame id and kill id, whether or not a listener is set. If parsing
     * throws, neither the callback nor the response happens.
     */
    private void handleKillChannelMessage(long id, com.google.protobuf.ByteString message) throws InvalidProtocolBufferException {
        ChannelOperationCpp.KillChannel killChannel = ChannelOperationCpp.KillChannel.parseFrom(message);
        String account = killChannel.getAccount();
        long killId = killChannel.getKillId();
        String osName = killChannel.getOsname();
        String pcName = killChannel.getPcName();
        KillChannelInfo killChannelInfo = new KillChannelInfo();
        killChannelInfo.setAccount(account);
        killChannelInfo.setKillId(killId);
        killChannelInfo.setOsName(osName);
        killChannelInfo.setPcName(pcName);
        if (iKillChannel != null) {
            iKillChannel.onKillChannel(killChannelInfo);
        }
        // Sent after the callback, so an exception thrown by the listener stops the response from
        // going out.
        sendKillChannelResponse(id, killChannel.getKillId());
    }

    /**
     * Built by RpcControlRequestBuild and sent untracked, so no pending entry is made for this
     * response.
     */
    private void sendKillChannelResponse(long id, long killId) {
        ByteBuffer killChannelBuffer = RpcControlRequestBuild.buildKillChannelResponse(id, killId);
        sendMessage(killChannelBuffer);
    }

    /**
     * A change type numbered 1 opens a channel and passes the full Channel to the listener. A type
     * numbered 2 removes one and passes only the client id. Any other number is ignored.
     */
    private void handleChannelChange(com.google.protobuf.ByteString message) throws InvalidProtocolBufferException {
        ChannelOperationCpp.ChannelChange channelChange = ChannelOperationCpp.ChannelChange.parseFrom(message);
        String clientId = channelChange.getClientId();
        ChannelOperationCpp.ChangeType ccType = channelChange.getCcType();
        boolean isChannelOpen = ccType.getNumber() == 1;
        boolean isChannelClosed = ccType.getNumber() == 2;
        ChannelOperationCpp.Channel channel = channelChange.getChannel();
        // If the change carries no channel, the protobuf getters return default instances here, so
        // these reads do not throw.
        ChannelOperationCpp.TerminalInfo terminalInfo = channel.getTerminalInfo();
        channel.getConnection();
        terminalInfo.getMac();
        terminalInfo.getNick();
        terminalInfo.getPcName();
        terminalInfo.getOsname();
        if (isChannelOpen) {
            if (iChannelChange != null) {
                iChannelChange.onChannelOpen(clientId, channel);
            }
        } else if (isChannelClosed) {
            if (iChannelChange != null) {
                iChannelChange.onChannelRemove(clientId);
            }
        }
    }

    /**
     * The upgrade frame has no payload to parse; it only triggers the listener to show the upgrade
     * page.
     */
    private void handleUpgradeServiceMessage() {
        if (iUpgradeService != null) {
            iUpgradeService.onShowUpgradeServiceWeb();
        }
    }

    /**
     * An ACL update has no payload either; the listener is only told that the ACL changed.
     */
    private void handleAclUpdateMessage() {
        if (iAclUpdateHandler != null) {
            iAclUpdateHandler.onAclChanged();
        }
    }

    /**
     * The service/Update type is handled here and tells the upgrade listener that service sync
     * finished.
     */
    private void handleServiceSyncCompletedMessage() {
        if (iUpgradeService != null) {
            iUpgradeService.onServiceSyncCompleted();
        }
    }

}
