package com.tuya.smart.ipc.panel.api;

import com.tuya.smart.api.service.MicroService;

/** Part of its module that the tree lacks: the members its callers use. */
public class AbsCameraPushService extends MicroService {
    public AbsCameraPushService() {
    }
    public int getNotificationSmallIconResId() {
        return 0;
    }
}
