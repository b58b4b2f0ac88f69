/*
 * Groups the single-purpose callback interfaces through which channel, device, transfer and plug
 * events are handed to listeners. Each event family gets its own nested interface, so a class
 * implements only the events it needs. Five of them extend OnBaseListener, so implementers of
 * those must also handle the generic onBaseEvent.
 */
package app.channel.listener;

import app.credit.dto.CreditAuthDto;
import app.entity.EnergySensorMessageOuterClass;
import app.protocol.SocketShProto;
import app.smartplug.SmartplugOuterClass;

import com.brivatia.sunlogin.bean.KillChannelInfo;

import entity.LogoutProto;
import entity.RemoteConnectProto;

import oray.sunlogin.channel.service.dto.ChannelOperationCpp;
import oray.sunlogin.channel.service.dto.RemoteControlDto;

import remote.access.dto.RemoteAccessDto;
import remote.notification.RemoteNotificationProto;
import remoteswitch.RemoteListSwitchProto;

public interface ChannelListeners {

    interface OnKillChannelListener {

        void onKillChannel(KillChannelInfo info);
    }

    interface OnRecordListener {

        void onRecordData(RemoteListSwitchProto.RemoteListSwitch recordInfo);
    }

    /**
     * Transfer events arrive as four separate calls: a start carrying the new-client message, the
     * name, a progress value as a long, and a done call carrying the diff-login message. Nothing
     * here enforces their order.
     */
    interface OnTransferListener {

        void onTransferStart(SocketShProto.NewClient newClient);

        void onTransferName(String name);

        void onTransferProgress(long progress);

        void onTransferDone(SocketShProto.DiffLogin diffLogin);
    }

    interface OnPlaybackListener {

        void onStart();

        void onStop();

        void onPause();

        void onResume();
    }

    interface OnPlugEventListener {

        void onPlugEvent(final EnergySensorMessageOuterClass.EnergySensorMessage message);
    }

    interface OnSmartPlugListener {

        // 处理设备连接连接、断开消息
        void onSmartPlugStatusChange(SmartplugOuterClass.SmartplugOnlineStatus message);

        // 处理插座开、关消息
        void onSmartPlugOutletStatusChange(SmartplugOuterClass.SmartplugOutletStatus message);
    }

    interface OnChannelMessageListener {

        /**
         * The kind string is passed alongside the channel object, while removal is reported by id
         * alone.
         */
        void onChannelMessage(String kind, ChannelOperationCpp.Channel channel);

        void onChannelRemoved(String id);
    }

    interface OnDeviceListener {

        void onDeviceState(String kind,
                           RemoteNotificationProto.RemoteNotification.Action action,
                           RemoteNotificationProto.Remote remote);

        void onDeviceInfo(RemoteAccessDto.RemoteState remoteState);
    }

    /**
     * Because it extends OnBaseListener, implementers also receive onBaseEvent(id, sequence,
     * data), besides the session-open call with its remote state, P2P server and reconnect flag.
     */
    interface OnSessionListener extends OnBaseListener {

        void onSessionOpen(long id, long sequence, RemoteAccessDto.RemoteState remoteState,
                           RemoteAccessDto.P2PServer server, boolean reconnected);
    }

    interface OnChannelStateListener {

        /**
         * Opening is the only state change that carries a CreditSettingDispatch; close, timeout,
         * reconnect and error all carry a CreditAuthDispatch.
         */
        void onChannelOpened(CreditAuthDto.CreditSettingDispatch authDispatch);

        void onChannelClosed(CreditAuthDto.CreditAuthDispatch authDispatch);

        void onChannelTimeout(CreditAuthDto.CreditAuthDispatch authDispatch);

        void onChannelReconnect(CreditAuthDto.CreditAuthDispatch authDispatch);

        void onChannelError(CreditAuthDto.CreditAuthDispatch authDispatch);
    }

    interface OnAlarmListener extends OnBaseListener {

        void onAlarm(String kind, long regionId);
    }

    interface OnFileListListener {

        void onFileList(RemoteConnectProto.RemoteConnect fileList);
    }

    /**
     * Shared base for the session, alarm, logout, login and remote-open listeners. It is declared
     * after them, which Java allows for nested types.
     */
    interface OnBaseListener {

        void onBaseEvent(long id, long sequence, String data);
    }

    interface OnLogoutListener extends OnBaseListener {

        void onLogout();
    }

    interface OnLoginListener extends OnBaseListener {

        void onLogin();
    }

    interface OnRemoteControlListener {

        void onRemoteControlStart();

        void onRemoteControlData(LogoutProto.ExpiredLogout expiredLogout);

        void onRemoteControlStop();
    }

    /**
     * Carries no data, for events where the call itself is the whole signal.
     */
    interface OnSimpleListener {

        void onEvent();
    }

    interface OnRemoteOpenListener extends OnBaseListener {

        void onRemoteOpen(RemoteControlDto.ControlOpenResponse open);
    }
}
