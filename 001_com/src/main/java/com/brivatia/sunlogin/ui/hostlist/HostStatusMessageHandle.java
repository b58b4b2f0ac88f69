/*
 * Applies pushed host messages to the cached device list and tells the host list view what to
 * redraw. updateHostStatusChange copies the state, address, version and OS name from a status push
 * onto the RemoteDevice cached in RemoteDeviceStore under the remote id, then asks the listener to
 * update. A push for an id the store does not hold changes nothing and is only logged.
 * updateNotification maps the action to a full refresh (create, share add, update) or a removal
 * (delete, share remove), keyed by the message string. Both methods are static and keep no state
 * of their own; the only shared state is the RemoteDeviceStore cache.
 */
package com.brivatia.sunlogin.ui.hostlist;

import android.text.TextUtils;

import com.brivatia.sunlogin.bean.device.RemoteDeviceBean;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteStatus;
import com.brivatia.sunlogin.interfaces.IHostDeviceStatusChange;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;

import java.util.ArrayList;
import java.util.List;

import remote.notification.RemoteNotificationProto;

import remote.access.dto.RemoteAccessDto;

public class HostStatusMessageHandle {
    private static final String TAG = HostStatusMessageHandle.class.getSimpleName();

    /**
     * 处理主机在线状态变化消息
     */
    public static void updateHostStatusChange(RemoteAccessDto.RemoteState remoteStatus, IHostDeviceStatusChange iHostDeviceStatusChange) {

        //远程ID
        long remoteId = remoteStatus.getRemoteId();
        // 状态
        int state = remoteStatus.getState();
        //连接地址
        String addr = remoteStatus.getAddr();
//        版本号
        String version = remoteStatus.getVersion();
//       系统类型
        String osName = remoteStatus.getOsName();
//        主机IP地址
        String ip = remoteStatus.getIp();
//        服务端IP地址
        String serverIp = remoteStatus.getServerIp();
//        快速连接码
        String mitebex = remoteStatus.getMitebex();

        // statusCode, level, ip, serverIp and mitebex are read only for the log line below; none
        // of them is stored on the device.
        long statusCode = remoteStatus.getStatusCode();
        String level = remoteStatus.getLevel();

        //获取缓存中的设备对象
        RemoteDevice deviceFromData = RemoteDeviceStore.getRemoteDevice(String.valueOf(remoteId));
        if (deviceFromData != null) {
            //保存或更新该状态，如果之前没有该状态，新建一个
            RemoteStatus deviceStatus = deviceFromData.getRemoteStatus();
            // A cached device without a status gets a new RemoteStatus, which setRemoteStatus
            // attaches below, so later getRemoteStatus calls return the pushed values.
            if (deviceStatus == null) {
                deviceStatus = new RemoteStatus();
            }
            deviceStatus.setStatus(state);
            deviceStatus.setAddr(addr);
            deviceStatus.setVersion(version);
            deviceStatus.setOsName(osName);
            deviceFromData.setRemoteStatus(deviceStatus);
            //通知更新视图
            if (iHostDeviceStatusChange != null) {
                // Reached only when the device was found in the store, so an unknown remote id
                // produces no view update.
                iHostDeviceStatusChange.hostDeviceUpdate();
            }
        }
        // Logged for every push, whether or not the device was cached.
        LogUtil.i(TAG, "REMOTE_STATUS \n remoteid : " + remoteId + " \n state : " + state + " \n addr : "
                + addr + " \n version : " + version + " \n osName : " + osName
                + " \n ip : " + ip + " \n serverIp : " + serverIp
                + " \n statusCode : " + statusCode + " \n level : " + level
                + " \n mitebex : " + mitebex + "\n remoteAccessStatus  :" + remoteStatus.toString());
    }

    /**
     * 主机配置更新通知消息
     */
    public static void updateNotification(String message, RemoteNotificationProto.RemoteNotification.Action action, RemoteNotificationProto.Remote remote, List<RemoteDeviceBean> deviceBeans, IHostDeviceStatusChange iHostDeviceStatusChange) {
        // Create and ShareAdd bring in a device the cache may not hold, so the listener reloads
        // the list instead of patching one entry.
        if (action == RemoteNotificationProto.RemoteNotification.Action.Create || action == RemoteNotificationProto.RemoteNotification.Action.ShareAdd) {
            //重新刷新界面
            if (iHostDeviceStatusChange != null) iHostDeviceStatusChange.hostDeviceRefresh(message);
        } else if (action == RemoteNotificationProto.RemoteNotification.Action.Update) {
            // Description, name and avatar are only logged; the refresh below receives the
            // message, not these values.
            RemoteNotificationProto.Info info = remote.getInfo();
            //该设备当前描述信息
            String description = info.getDescription();
            //备注名
            String name = info.getName();
            //头像
            String avatar = info.getAvatar();

            //根据id刷新设备
            if (iHostDeviceStatusChange != null) {
                iHostDeviceStatusChange.hostDeviceRefresh(message);
            }
            LogUtil.i(TAG, "Action.Update\n description " + description + "\n name " + name + "\n avatar " + avatar);
        } else if (action == RemoteNotificationProto.RemoteNotification.Action.Delete || action == RemoteNotificationProto.RemoteNotification.Action.ShareRemove) {

            //根据id删除设备
            if (RemoteDeviceStore.getRemoteDevice(message) != null && iHostDeviceStatusChange != null) {
                iHostDeviceStatusChange.hostDeviceRemove(message);
            }
        }
        // Any action other than the five handled above reaches only this log line.
        LogUtil.i(TAG, "REMOTE_NOTIFICATION \n remoteida: " + message
                + " \n action : " + action);
    }

    /**
     * Returns the first bean whose RemoteDevice carries the given remote id, skipping beans with a
     * null device; a null or empty list, an empty id or no match all give null.
     */
    private static RemoteDeviceBean findDeviceBean(ArrayList<RemoteDeviceBean> deviceBeans, String remoteId) {
        if (deviceBeans == null || deviceBeans.size() <= 0 || TextUtils.isEmpty(remoteId)) {
            return null;
        }
        for (RemoteDeviceBean device : deviceBeans) {
            RemoteDevice devices = device.getDevices();
            if (devices != null && remoteId.equals(devices.getRemoteId())) {
                LogUtil.i(TAG, "findDevice >>>>" + devices.getRemoteId());
                return device;
            }
        }
        return null;
    }
}
