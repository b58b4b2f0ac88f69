package com.tuya.smart.android.device.bean;

/**
 * Stand-in for the device cloud's schema of one data point (id, code, type, mode, property) that the timer and
 * data-point code read (the vendor's code can't be had here).
 */
public class SchemaBean {
    private String code;
    private String id;
    private String mode;
    private String name;
    private String property;
    private String schemaType;
    private CharSequence type;
    public SchemaBean() {
    }
    public String getCode() {
        return code;
    }
    public String getId() {
        return id;
    }
    public String getMode() {
        return mode;
    }
    public String getName() {
        return name;
    }
    public String getProperty() {
        return property;
    }
    public String getSchemaType() {
        return schemaType;
    }
    public CharSequence getType() {
        return type;
    }
}
