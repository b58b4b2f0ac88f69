package com.tuya.smart.family.api;

import com.tuya.smart.home.sdk.bean.HomeBean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface IDefaultFamilyLogic {
    boolean isDefaultHome(Object value, Object value2);
    boolean isHomeInfoCompleted(HomeBean homeBean);
}
