package com.tuya.device.base.info.api;

import com.tuya.device.base.info.api.bean.PositionChangedModel;
import com.tuya.device.base.info.api.bean.RoomBean;
import com.tuya.device.base.info.api.callback.IPositionChangedListener;
import com.tuya.smart.api.service.MicroService;

/** Part of its module that the tree lacks: the members its callers use. */
public class AbsDevBaseInfoService extends MicroService {
    public AbsDevBaseInfoService() {
    }
    public boolean getIsAdmin() {
        return false;
    }
    public RoomBean getRoomName(boolean arg0, long arg1, String arg2) {
        return null;
    }
    public void notifyPositionChanged(PositionChangedModel arg0) {
    }
    public void registerPositionChangedListener(IPositionChangedListener arg0) {
    }
    public void unRegisterPositionChangedListener(IPositionChangedListener arg0) {
    }
}
