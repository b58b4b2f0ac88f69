/*
 * Declares the callback interfaces that WebSocket message handling calls back on, one per kind of
 * request reply or server push. Several request interfaces extend ILoginErrorHandler, so one
 * handler object receives both the success result and the error for its request.
 * RpcRequestManager, for example, implements IRequestRemoteAddrHandler anonymously and turns its
 * two methods into one Flowable result or error.
 */
package com.brivatia.sunlogin.websocket.interfaces;

import com.brivatia.sunlogin.bean.KillChannelInfo;

import app.protocol.SocketShProto;

import entity.LogoutProto;

import oray.sunlogin.channel.service.dto.ChannelOperationCpp;
import oray.sunlogin.channel.service.dto.RemoteControlDto;
import oray.sunlogin.smartplug.service.entity.EnergySensorMessageOuterClass;
import oray.sunlogin.smartplug.service.vo.Smartplug;

import remoteswitch.RemoteListSwitchProto;

import remote.notification.RemoteNotificationProto;

import remote.access.dto.RemoteAccessDto;

/**
 * Pure container: it declares no methods of its own, only nested callback interfaces grouped by
 * message kind.
 */
public interface IHandleMessage {

    /**
     * 接收到错误信息
     */
    interface ILoginErrorHandler {
        /**
         * Shared error path for every handler that extends this interface; RpcRequestManager
         * converts it into an ApiException, casting errorCode to int, so codes outside the int
         * range lose their upper bits.
         */
        void loginError( long serialNumber, long errorCode, String description );
    }

    /**
     * 响应 brokereSession 方法消息
     */
    interface INormalMessageHandler extends ILoginErrorHandler {
        /**
         * Carries the session id and user id from a successful broker session.
         */
        void brokerSession( String sessionId, long userId );
    }

    /**
     * 响应 rpcGetRemoteAddr 消息方法
     */
    interface IRequestRemoteAddrHandler extends ILoginErrorHandler {
        /**
         * RpcRequestManager forwards this only when serialNumber equals the number it sent, so the
         * serial number is what pairs a reply with its request.
         */
        void rpcGetRemoteAddr( long serialNumber, long errorCode, RemoteAccessDto.RemoteState remoteState,
                               RemoteAccessDto.P2PServer p2PServer, boolean isRemoteId );
    }

    /**
     * 响应 主机状态变化
     */
    interface IHostStatusChangeHandler {
        /**
         * Pushed state change for a single host, separate from the action-based notification
         * below.
         */
        void remoteStatusChange( RemoteAccessDto.RemoteState remoteState );

        /**
         * The action enum says what happened to the given remote for the given user id string.
         */
        void remoteNotification( String userId, RemoteNotificationProto.RemoteNotification.Action action, RemoteNotificationProto.Remote remote );
    }

    /**
     * 主机启用、禁用事件
     */
    interface IRemoteMangeStatusChangeHandler {
        /**
         * Carries the whole switch message, so the implementer reads the enable or disable state
         * from it.
         */
        void remoteManageStatusChange( RemoteListSwitchProto.RemoteListSwitch remoteListSwitch );
    }

    /**
     * 处理 newclient 类型消息
     */
    interface INewClientMessageHandler {

        /**
         * These four methods cover pushes about other client sessions of the same account.
         */
        void newClientNotification( SocketShProto.NewClient newClient );

        void diffLoginNotification( SocketShProto.DiffLogin diffLoginNotification );

        /**
         * Logs out by user id; clientLogoutSingle below targets one remote id instead.
         */
        void clientLogoutNotification( long userId );

        void clientLogoutSingle( String remoteId );
    }

    /**
     * 请求远程控制
     */
    interface IRequestControlOpenHandler extends ILoginErrorHandler {
        /**
         * 获取远控信息
         * @param control
         */
        void onResponseOpen( RemoteControlDto.ControlOpenResponse control );


    }

    /**
     * 请求关闭远控
     */
    interface IRequestControlCloseHandler extends ILoginErrorHandler {
        /**
         * 关闭远控
         */
        void onResponseClose();
    }

    /**
     * 请求远控保活
     */
    interface IRequestControlKeepAlive extends ILoginErrorHandler {
        /**
         * 保活回调
         */
        void onResponseKeepAlive();
    }

    /**
     * 结束渠道建立失败
     */
    interface IKillChannel {
        /**
         * 结束渠道建立失败
         * @param killChannelInfo
         */
        void onKillChannel( KillChannelInfo killChannelInfo );
    }

    /**
     * 渠道通道变化
     */
    interface IChannelChange {
        /**
         * 渠道打开
         * @param id
         * @param channel
         */
        void onChannelOpen( String id, ChannelOperationCpp.Channel channel );

        /**
         * 渠道被移除
         * @param id
         */
        void onChannelRemove( String id );
    }

    /**
     * 服务更新
     */
    interface IUpgradeService {
        /**
         * Receives the expired-logout payload, so the implementer can read the expiry details.
         */
        void onEntServiceExpired(LogoutProto.ExpiredLogout expiredLogout);

        void onServiceSyncCompleted();

        void onShowUpgradeServiceWeb();
    }

    /**
     * acl 变化
     */
    interface IAclUpdateHandler {
        /**
         * Takes no payload, so the implementer must fetch the new state itself.
         */
        void onAclChanged();
    }

    /**
     * 智能插座连接状态变化
     */
    interface ISmartPlugStatusHandler {
        /**
         * 变化
         * @param status
         */
        void onSmartPlugStatusChange( Smartplug.SmartplugOnlineStatus status );

        /**
         * Outlet status arrives separately from the plug's online status above.
         */
        void onSmartPlugOutletStatusChange( Smartplug.SmartplugOutletStatus status );
    }

    /**
     * Kept apart from ISmartPlugStatusHandler, so a listener can take energy readings without
     * status events.
     */
    interface ISmartPlugEnergySensor {
        void onSmartPlugEnergySensorRefresh(EnergySensorMessageOuterClass.EnergySensorMessage energySensorMessage);
    }

    /**
     * 安全控制
     */
    interface ISecurityControlHandler {

        /**
         * 断开远控
         */
        void onDisconnect();

        /**
         * 控制中断敏感区域
         */
        void onControlSensitive();

        /**
         * 断开远控成功
         */
        void onDisconnectSuccess();

        /**
         * 断开控制异常
         */
        void onControlException();

    }
}
