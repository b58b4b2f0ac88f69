package com.tuya.smart.panelcaller.check;

import com.tuya.smart.sdk.bean.DeviceBean;

/** Part of its module that the tree lacks: the members its callers use. */
public class BaseClickDeal<T0> {
    public Object mClickBeanCache;
    public Object mPanelBean;
    public BaseClickDeal() {
    }
    public void onCancel() {
    }
    public int onDeal(T0 arg0) {
        return 0;
    }
    public void deal(DeviceBean arg0) {
    }
    public Object getNextDeal() {
        return null;
    }
}
