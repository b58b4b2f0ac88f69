package com.tuya.smart.commonbiz.api.infrared;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface IInfraredSubDevDisplayManager {
    default boolean getInfraredSubDevDisplaySettings(Long arg0, Object arg1) {
        return false;
    }
}
