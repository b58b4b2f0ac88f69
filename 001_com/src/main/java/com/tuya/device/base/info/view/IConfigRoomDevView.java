package com.tuya.device.base.info.view;

import com.tuya.smart.home.sdk.bean.RoomBean;

import java.util.List;

/** The room picker, told the current home's rooms. */
public interface IConfigRoomDevView {
    void updateRoomList(List<RoomBean> rooms);
}
