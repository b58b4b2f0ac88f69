package com.tuya.sdk.ble.core.bean;

import java.util.List;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class EnumSchemaExBean {
    private List<String> range;
    public EnumSchemaExBean() {
    }
    public List<String> getRange() {
        return range;
    }
}
