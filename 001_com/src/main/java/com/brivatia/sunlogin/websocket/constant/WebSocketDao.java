/*
 * Shared constants for a WebSocket protocol: route strings for RPC and message-queue calls,
 * description strings that name payload kinds, header and field names, binary frame sizes, and
 * byte codes for message, control and flag types. Every value is an implicitly static final field
 * of a nested interface, so callers read it by qualified name, such as
 * WebSocketDao.CONSTANT_INFO.HEADER_SIZE, and nothing is instantiated. MessageParse reads the
 * frame sizes, the message type default and the description strings when it decodes frames.
 */
package com.brivatia.sunlogin.websocket.constant;

public interface WebSocketDao {
    boolean DEBUG = false;

    /**
     * The three channel-counter Control entries hold the same strings as the REQUEST_*_CONTROL
     * entries in RPC_MESSAGE, so either name matches the same route.
     */
    public interface RPC_MESSAGE_ID {

        String MESSAGE_FAST_CODE_GET_ADDR = "rpc://remote-access/getRemoteAddr/miteBex";
        String MESSAGE_REMOTE_ID_GET_ADDR = "rpc://remote-access/getRemoteAddr/remoteid";

        String MESSAGE_OPEN_CONTROL = "mq://channel-counter/ControlOpen";

        String MESSAGE_KEEP_ALIVE_CONTROL = "mq://channel-counter/ControlKeepAlive";

        String MESSAGE_CLOSE_CONTROL = "mq://channel-counter/ControlClose";
    }


    public interface RPC_MESSAGE {

        /**
         * Both getRemoteAddr routes in RPC_MESSAGE_ID are this value plus one more path segment.
         */
        String GET_REMOTE_ADDR = "rpc://remote-access/getRemoteAddr";

        String REQUEST_KILL_CHANNEL = "mq://channel-counter/KillChannelRequest";
        String RESPONSE_KILL_CHANNEL = "mq://channel-counter/KillChannelResponse";

        String REQUEST_OPEN_CONTROL = "mq://channel-counter/ControlOpen";

        String REQUEST_KEEP_ALIVE_CONTROL = "mq://channel-counter/ControlKeepAlive";

        String REQUEST_CLOSE_CONTROL = "mq://channel-counter/ControlClose";
    }

    public interface DISPATCH_MESSAGE {
        String DISPATCH_P2P_ADDR = "remote-access/DispatchP2PServerResponse";
    }

    public interface FEATURE_TYPE {
        String TYPE_2 = "type_2";
    }

    public interface LOGIN_TYPE {
        String TYPE_WSS = "wss";

        String TYPE_WS = "ws";
    }

    public interface CONSTANT_INFO {
        /**
         * Header and field names; User-Agent and Retry-After are the standard HTTP header names.
         */
        String USER_AGENT = "User-Agent";
        String SECRET = "secret";
        String WSS_LOGIN_INFO = "Wss-Login-Info";
        String EX_CLIENT_AUTH = "EX-Client-Auth";
        String CLIENT_AUTH = "client_auth";
        String EX_CLIENT_ID = "EX-Clientid";
        String CLIENT_ID = "client_id";

        String RETRY_AFTER = "Retry-After";

        String AUTH = "auth";

        String END_POINT = "endpoint";

        String EXPIRE_TTL = "expire_ttl";

        String REQUEST_TIME = "request_time";

        /**
         * Fixed frame header length: an 8-byte message id, a 1-byte type, a 1-byte flag and a
         * 4-byte field, so 8+1+1+4 = 14; MessageParse drops shorter frames.
         */
        int HEADER_SIZE = 14;

        /**
         * Width in bytes of the last fixed header field; MessageParse reads it as a big-endian int
         * and treats the value 1 as meaning a flexible header follows.
         */
        int MASK_FLEXIBLE_HEADER_LENGTH_SIZE = 4;

        int INVALID_AUTHORIZATION = 16408581;

        String LOGIN_TARGET = "login_target";
    }

    /**
     * Compared with the Metadata description of each decoded payload; BROKER_SESSION and
     * ERROR_STDERR have their own branches in MessageParse, and any other value is passed on with
     * the raw body.
     */
    public interface DESCRIPTION {
        String SECURITY_CONTROL_EXCEPTION = "security/ControlException";
        String SECURITY_DISCONNECT = "security/Disconnect";
        String SECURITY_CONTROL_SENSITIVE = "security/Sensitive";
        String SECURITY_DISCONNECT_SUCCESS = "security/DisconnectSuccess";

        String BROKER_SESSION = "broker/Session";
        String ERROR_STDERR = "errors/StdErr";

        String REMOTE_NOTIFICATION = "remote/RemoteNotification";

        String REMOTE_REMOTELISTSWITCH = "remote/RemoteListSwitch";

        String REMOTE_STATUS = "remote-state/RemoteState";

        String SERVICE_SYNC_COMPLETED = "service/Update";

        String DIFF_LOGIN = "message/DiffLogin";

        String NEW_CLIENT = "message/NewClient";

        String ACL_UPDATE = "rbac/AclUpdate";

        String CLIENT_LOGOUT = "message/LogoutClient";
        String CLIENT_LOGOUT_SINGLE = "message/LogoutClientSingle";
        String CLIENT_MESSAGE = "client-message/ClientMessage";

        String ENTERPRISE_LOGOUT_EXPIRED = "message/LogoutExpired";

        String SL_UPGRADE_SERVICE = "message/SlUpgradeService";

        String CHANNEL_CHANGE = "channel/ChannelChange";

        String KILL_CHANNEL = "channel/KillChannel";

        String SMARTPLUG_ONLINESTATUS = "smartplug/OnlineStatus";

        String SMARTPLUG_OUTLETSTATUS = "smartplug/OutletStatus";

        String SMARTPLUG_ENERGY_SENSOR = "smartplug/EnergySensor";
    }

    /**
     * MaskResponse and MaskFlexibleHeader use different bits, so both can be set at once as 0x2 |
     * 0x1 = 0x3.
     */
    public interface MSG_MASK {

        int MaskResponse = 0x2;

        int MaskFlexibleHeader = 0x1;

        int NoMaskFlexibleHeader = 0x0;
    }

    public interface CtrlType {
        byte ControlCode = 0x0;
        byte ControlCodeServerClose = 0x1;

        byte ControlCodeKickoff = 0x2;

        byte ControlCodeReconnect = 0x4;

        byte ControlCodeRelogin = 0x5;

        byte ControlCodeTimeout = 0x3;

        byte ControlLogout = 0x6;

        byte ControlUnauthorized = 0x7;
    }

    /**
     * Codes for the type byte at offset 8 of each frame; MessageParse starts from ControlMessage
     * and passes the decoded byte on unchanged.
     */
    public interface WebSocketMsgType {
        byte ControlMessage = 0x0;
        byte RpcMessage = 0x1;
        byte RpcReturnMessage = 0x2;
        byte SubscribeStartMessage = 0x3;
        byte SubscribeMessage = 0x4;
        byte PublishMessage = 0x5;
        byte ReciptMessage = 0x6;

    }
}
