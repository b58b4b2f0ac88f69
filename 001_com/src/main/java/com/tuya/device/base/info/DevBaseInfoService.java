/*
 * Keeps a set of position-change listeners and passes each position change on to them. It also
 * answers two lookups from the home SDK's cached data: the room a device or group sits in, and
 * whether the user is an admin of the current home. Listeners live in a copy-on-write list, so
 * notifyPositionChanged iterates over a snapshot. A listener may therefore register or unregister
 * during a broadcast without a ConcurrentModificationException.
 */
package com.tuya.device.base.info;

import com.tuya.device.base.info.api.AbsDevBaseInfoService;
import com.tuya.device.base.info.api.bean.PositionChangedModel;
import com.tuya.device.base.info.api.bean.RoomBean;
import com.tuya.device.base.info.api.callback.IPositionChangedListener;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.FamilyConfigUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;

import java.util.concurrent.CopyOnWriteArrayList;

public class DevBaseInfoService extends AbsDevBaseInfoService {

    private CopyOnWriteArrayList<IPositionChangedListener> positionChangedListeners = new CopyOnWriteArrayList<>();

    @Override
    public void registerPositionChangedListener(IPositionChangedListener listener) {
        // The contains check keeps each listener in the list at most once, so registering it again
        // does not make it fire twice per notification.
        if (!positionChangedListeners.contains(listener))
            positionChangedListeners.add(listener);
    }

    @Override
    public void unRegisterPositionChangedListener(IPositionChangedListener listener) {
        if (positionChangedListeners.contains(listener))
            positionChangedListeners.remove(listener);
    }

    @Override
    public void notifyPositionChanged(PositionChangedModel data) {
        for (IPositionChangedListener listener : positionChangedListeners) {
            listener.onPositionChanged(data);
        }
    }

    /**
     * 获取房间名字
     */
    @Override
    public RoomBean getRoomName(boolean isGroup, long groupId, String devId) {
        // Without home management there are no rooms to report, so callers get null just as for an
        // item with no room.
        if (!FamilyConfigUtil.isSupportHomeManager()) {
            return null;
        }
        // The group lookup runs only when isGroup is true and groupId is not the -1 sentinel.
        // Otherwise the device's room is looked up by devId, so isGroup true with groupId -1 falls
        // back to the device path.
        com.tuya.smart.home.sdk.bean.RoomBean roomBean = (isGroup && groupId != -1) ? TuyaHomeSdk.getDataInstance().getGroupRoomBean(groupId) : TuyaHomeSdk.getDataInstance().getDeviceRoomBean(devId);
        if (roomBean != null) {
            // Only the name and room id are copied from the SDK bean into this module's own
            // RoomBean.
            RoomBean bean = new RoomBean();
            bean.setName(roomBean.getName());
            bean.setRoomId(roomBean.getRoomId());
            return bean;
        }
        return null;
    }

    @Override
    public boolean getIsAdmin() {
        // Stays 0 if no family service is registered, so the home lookup then uses id 0. When no
        // home is found for the id, the result is false.
        long currentHomeId = 0;
        AbsFamilyService familyService = (AbsFamilyService) MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyService.class.getName());
        if (familyService != null) {
            currentHomeId = familyService.getCurrentHomeId();
        }
        HomeBean homeBean = TuyaHomeSdk.getDataInstance().getHomeBean(currentHomeId);
        if (homeBean != null) {
            return homeBean.isAdmin();
        }
        return false;
    }
}
