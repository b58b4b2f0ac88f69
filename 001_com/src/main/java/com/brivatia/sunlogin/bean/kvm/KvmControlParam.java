/*
 * Holds one KVM control request as plain public fields: horizontal and vertical shift, red, green
 * and blue levels, brightness, contrast and an int result. Callers set the fields directly or all
 * together through the full constructor.
 */
package com.brivatia.sunlogin.bean.kvm;

/**
 * kvm控制请求参数相关
 */
public class KvmControlParam {

    /**
     * 水平移动
     */
    public int horizon;

    /**
     * 垂直移动
     */
    public int vertical;

    /**
     * 红色
     */
    public int red;

    /**
     * 绿色
     */
    public int green;

    /**
     * 蓝色
     */
    public int blue;

    /**
     * 亮度
     */
    public int brightness;

    /**
     * 对比度
     */
    public int contrast;

    public int result;

    public KvmControlParam() {

    }

    /**
     * Arguments are assigned in the order the fields are declared, with result last.
     */
    public KvmControlParam(int horizon, int vertical, int red, int green, int blue, int brightness, int contrast, int result) {
        this.horizon = horizon;
        this.vertical = vertical;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.brightness = brightness;
        this.contrast = contrast;
        this.result = result;
    }
}
