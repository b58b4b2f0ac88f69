package com.brivatia.sunlogin.bean.hardware;

/**
 * A smart hardware item of the add list.
 */
public class SmartHardwareBean {
    private String modelName;
    private String name;
    private int type;
    private String url;

    public String getModelName() {
        return modelName;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
