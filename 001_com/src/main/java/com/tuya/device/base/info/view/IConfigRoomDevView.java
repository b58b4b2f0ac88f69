package com.tuya.device.base.info.view;

import com.tuya.smart.home.sdk.bean.RoomBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IConfigRoomDevView {
    void updateRoomList(List<RoomBean> arg0);
}
