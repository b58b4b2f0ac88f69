package com.tuya.smart.panelcaller.utils;

import com.tuya.smart.sdk.bean.BlueMeshBean;

import java.util.ArrayList;
import java.util.List;

/** The panel caller's view of the SDK's relation cache: the Bluetooth meshes of a home (the device cloud here holds none). */
public class DeviceCoreProxy {

    private static final InjectorEntrance ENTRANCE = () -> gid -> new ArrayList<>();

    public static InjectorEntrance getInjectorEntrance() {
        return ENTRANCE;
    }

    public interface InjectorEntrance {
        RelationCache getRelationCacheByGid();
    }

    public interface RelationCache {
        List<BlueMeshBean> getMeshListByGid(long gid);
    }
}
