package com.tuya.smart.commonbiz.api.infrared;

/**
 * Stand-in for the module framework's display setting of infrared sub-devices on the home page (the vendor's code
 * can't be had here).
 */
public interface IInfraredSubDevDisplayManager {
    boolean getInfraredSubDevDisplaySettings(Long homeId, Object devId);
}
