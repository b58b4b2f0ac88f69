package com.tuya.smart.panelcaller.utils;

import com.tuya.smart.sdk.bean.BlueMeshBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class DeviceCoreProxy {
    public DeviceCoreProxy() {
    }
    public static DeviceCoreProxy.InjectorEntrance getInjectorEntrance() {
        return null;
    }

    public interface InjectorEntrance {
        default DeviceCoreProxy.RelationCache getRelationCacheByGid() {
            return null;
        }
    }

    public interface RelationCache {
        default List<BlueMeshBean> getMeshListByGid(long arg0) {
            return new java.util.ArrayList<>();
        }
    }
}
