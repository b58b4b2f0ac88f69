package com.tuya.smart.uispecs.component.dialog.bean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class ContentTypeEnum {
    public static final int TYPE_COUNT_DOWN = 1;
    public static final int TYPE_COUNT_DOWN_HM = 2;
    public static final int TYPE_LIGHT_COLOR_NEW = 3;
    public static final int TYPE_LIGHT_COLOR_OLD = 4;
    public static final int TYPE_SEEKBAR = 5;
    public static final int TYPE_SINGLECHOOSE = 6;
    public static final int TYPE_SWITCH = 7;
    public ContentTypeEnum() {
    }
}
