package com.tuya.smart.family.api;

import com.tuya.smart.home.sdk.bean.HomeBean;

/**
 * Stand-in for the module framework's default-home rules (the vendor's code can't be had here): whether a home is
 * the default one and has its info filled in.
 */
public interface IDefaultFamilyLogic {
    boolean isDefaultHome(Object homeId, Object homeName);
    boolean isHomeInfoCompleted(HomeBean homeBean);
}
