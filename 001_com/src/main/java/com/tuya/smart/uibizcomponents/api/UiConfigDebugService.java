package com.tuya.smart.uibizcomponents.api;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.uibizcomponents.bean.ComponentsConfigBean;
import java.util.Map;

/** Part of its module that the tree lacks: the members its callers use. */
public class UiConfigDebugService extends MicroService {
    public UiConfigDebugService() {
    }
    public Map<String, ComponentsConfigBean> getDebugModelCache() {
        return new java.util.HashMap<>();
    }
}
