package com.tuya.device.base.info.api;

import com.tuya.device.base.info.api.bean.PositionChangedModel;
import com.tuya.device.base.info.api.bean.RoomBean;
import com.tuya.device.base.info.api.callback.IPositionChangedListener;
import com.tuya.smart.api.service.MicroService;

/**
 * The device-info service (MicroServiceManager hands out DevBaseInfoService): the room of a device or
 * group, whether the user administers the current home, and the listeners told when one changes room.
 */
public abstract class AbsDevBaseInfoService extends MicroService {
    public abstract boolean getIsAdmin();

    public abstract RoomBean getRoomName(boolean isGroup, long groupId, String devId);

    public abstract void notifyPositionChanged(PositionChangedModel change);

    public abstract void registerPositionChangedListener(IPositionChangedListener listener);

    public abstract void unRegisterPositionChangedListener(IPositionChangedListener listener);
}
