package com.tuya.sdk.ble.core.bean;

import java.util.Collection;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class EnumSchemaExBean {
    private Collection<?> range;
    public EnumSchemaExBean() {
    }
    public Collection<?> getRange() {
        return range;
    }
}
