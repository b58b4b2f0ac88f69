package com.tuya.sdk.ble.core.bean;

import java.util.List;

/**
 * Stand-in for the BLE SDK's enum schema property (the vendor's code can't be had here): the range of values an
 * enum data point takes, read by the timer's DpParserUtil from a schema's property JSON.
 */
public class EnumSchemaExBean {
    private List<String> range;
    public EnumSchemaExBean() {
    }
    public List<String> getRange() {
        return range;
    }
}
