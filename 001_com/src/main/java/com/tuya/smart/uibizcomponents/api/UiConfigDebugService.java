package com.tuya.smart.uibizcomponents.api;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.uibizcomponents.bean.ComponentsConfigBean;

import java.util.Map;

/** A debug service that gives the UI components' configs in place of the app's assets (ComponentConfigLoader). */
public abstract class UiConfigDebugService extends MicroService {
    public abstract Map<String, ComponentsConfigBean> getDebugModelCache();
}
