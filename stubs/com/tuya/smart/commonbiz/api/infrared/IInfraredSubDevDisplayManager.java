package com.tuya.smart.commonbiz.api.infrared;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface IInfraredSubDevDisplayManager {
    boolean getInfraredSubDevDisplaySettings(Long homeId, Object value);
}
