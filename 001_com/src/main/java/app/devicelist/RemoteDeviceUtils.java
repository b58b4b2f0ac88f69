/*
 * Static helpers that apply remote-device protocol messages to device entries held by DeviceCache,
 * looked up by remote id string, and then notify an optional ConnectionListener. findDevice is a
 * plain linear search over a bean list.
 */
package app.devicelist;

import android.text.TextUtils;

import com.brivatia.sunlogin.bean.device.RemoteDeviceBean;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteStatus;

import app.device2.DeviceCache;
import app.listener.ConnectionListener;
import app.util.AppLog;
import remote.access.dto.RemoteAccessDto;
import entity.RemoteConnectProto;
import remote.notification.RemoteNotificationProto;

import java.util.ArrayList;
import java.util.List;

public class RemoteDeviceUtils {

    public static final String TAG = RemoteDeviceUtils.class.getSimpleName();
    public static final String CONNECT = "connect";
    public static final String DISCONNECT = "disconnect";

    /**
     * Returns the first bean whose device's remote id equals deviceId. It returns null for a null
     * or empty list, an empty id or no match, and beans without a device are skipped.
     */
    public static RemoteDeviceBean findDevice(ArrayList<RemoteDeviceBean> list, String deviceId) {
        if (list != null && list.size() > 0 && !TextUtils.isEmpty(deviceId)) {
            for (RemoteDeviceBean bean: list) {
                RemoteDevice remoteDevice = bean.getDevices();
                if (remoteDevice != null && deviceId.equals(remoteDevice.getRemoteId())) {
                    AppLog.info(TAG,"findDevice >>>>" + remoteDevice.getRemoteId());
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * The numeric remote id is looked up as text, so 1024L becomes "1024". Connected is true only
     * for an action exactly equal to CONNECT; "disconnect" or any other value sets it to false.
     */
    public static void updateConnectState(RemoteConnectProto.RemoteConnect proto, ConnectionListener l) {
        long remoteId = proto.getRemoteId();
        String action = proto.getAction();

        RemoteDevice device = DeviceCache.findRemoteDevice(String.valueOf(remoteId));
        if (device != null) {
            device.setConnected(CONNECT.equals(action));
            // The listener is notified only when the device was found in the cache.
            if (l != null) {
                l.onReady();
            }

        }
    }

    public static void updateRemoteStatus(RemoteAccessDto.RemoteState proto, ConnectionListener l) {
        long remoteId = proto.getRemoteId();
        int state = proto.getState();
        String addr = proto.getAddr();
        String version = proto.getVersion();
        String osName = proto.getOsName();
        String ip = proto.getIp();
        String serverIp = proto.getServerIp();
        String mitebex = proto.getMitebex();
        long statusCode = proto.getStatusCode();
        String level = proto.getLevel();

        // Only state, address, version and OS name are stored on the device, using its existing
        // RemoteStatus or a new one. The other fields are only logged.
        RemoteDevice device = DeviceCache.findRemoteDevice(String.valueOf(remoteId));
        if (device != null) {
            RemoteStatus status = device.getRemoteStatus();
            if(status==null){
                status = new RemoteStatus();
            }
            status.setStatus(state);
            status.setAddr(addr);
            status.setVersion(version);
            status.setOsName(osName);
            device.setRemoteStatus(status);
            if (l != null) {
                l.onReady();
            }

        }

        // This log runs whether or not the device was found.
        AppLog.info(TAG,"REMOTE_STATUS \n remoteid : " + remoteId +" \n state : " + state +
                " \n addr : " + addr +" \n version : " + version +" \n osName : " + osName +
                " \n ip : " + ip + " \n serverIp : " + serverIp + " \n statusCode : " + statusCode +
                " \n level : " + level + " \n mitebex : " + mitebex + "\n remoteAccessStatus  :" + proto.toString());
    }

    /**
     * Branches on the notification action. Create, ShareAdd and Update call onMessage. Delete and
     * ShareRemove call onError, and only when the device is still in DeviceCache. ConfigUpdate and
     * any other action only log.
     */
    public static void handleRemoteNotification(String remoteid, RemoteNotificationProto.RemoteNotification.Action action, RemoteNotificationProto.Remote remote, List<RemoteDeviceBean> list, ConnectionListener l) {
        if (action == RemoteNotificationProto.RemoteNotification.Action.Create || action == RemoteNotificationProto.RemoteNotification.Action.ShareAdd) {
            if (l != null) {
                l.onMessage(remoteid);
            }
        } else if (action == RemoteNotificationProto.RemoteNotification.Action.Delete || action == RemoteNotificationProto.RemoteNotification.Action.ShareRemove) {
            RemoteDevice device = DeviceCache.findRemoteDevice(remoteid);
            if (device != null && l != null) {
                l.onError(remoteid);
            }
        } else if (action == RemoteNotificationProto.RemoteNotification.Action.Update) {
            // For Update, remote must be non-null, because its info is read for the log.
            RemoteNotificationProto.Info info = remote.getInfo();
            String description = info.getDescription();
            String name = info.getName();
            String avatar = info.getAvatar();
            if (l != null) {
                l.onMessage(remoteid);
            }

            AppLog.info(TAG, "Action.Update\n description " + description +
                    "\n name " + name +
                    "\n avatar " + avatar);
        } else if (action == RemoteNotificationProto.RemoteNotification.Action.ConfigUpdate) {

        }
        // Every action is logged here, handled or not.
        AppLog.info(TAG,"REMOTE_NOTIFICATION \n remoteida: " + remoteid + " \n action : " + action);
    }

}
