package com.tuya.smart.panelcaller.manager;

import android.app.Activity;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.UiInfo;

/** Part of its module that the tree lacks: the members its callers use. */
public class PanelLoadManager {
    public PanelLoadManager() {
    }
    public PanelLoadManager(PanelLoadManager.OnInfoPanelLoadListetener arg0, Activity arg1) {
    }
    public void onCancel() {
    }
    public void startDownload(Object arg0, long arg1, String arg2, UiInfo arg3) {
    }

    public interface OnInfoPanelLoadListetener {
        void loadOverDeal();
        boolean needDealWhenLoad(String arg0, Long arg1, int arg2);
        void startDownload(String arg0, long arg1, UiInfo arg2);
        void startDownload(DeviceBean arg0, long arg1, String arg2, String arg3);
    }
}
