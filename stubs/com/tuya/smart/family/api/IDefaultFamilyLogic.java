package com.tuya.smart.family.api;

import com.tuya.smart.home.sdk.bean.HomeBean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface IDefaultFamilyLogic {
    default boolean isDefaultHome(Object arg0, Object arg1) {
        return false;
    }
    default boolean isHomeInfoCompleted(HomeBean arg0) {
        return false;
    }
}
