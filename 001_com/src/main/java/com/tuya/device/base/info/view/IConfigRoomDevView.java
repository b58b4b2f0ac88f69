package com.tuya.device.base.info.view;

import android.os.Bundle;
import com.tuya.smart.home.sdk.bean.RoomBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IConfigRoomDevView {
    String getPageName();
    void onCreate(Bundle arg0);
    void updateRoomList(List<RoomBean> arg0);
}
