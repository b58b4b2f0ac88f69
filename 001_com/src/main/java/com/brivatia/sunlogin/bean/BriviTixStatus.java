package com.brivatia.sunlogin.bean;

import java.io.Serializable;

import com.brivatia.sunlogin.bean.hardware.socket.BriviTixCountDownInfo;

/**
 * State of one outlet of a power strip: index, on/off status, power, binding and countdown.
 */
public class BriviTixStatus implements Serializable {
    private BriviTixCountDownInfo briviTixCountDownInfo;
    private int power;
    private int status;
    private BriviTixBindInfo stripBindInfo;
    private int index;

    public BriviTixStatus(int index, int status) {
        this.index = index;
        this.status = status;
    }

    public BriviTixCountDownInfo getBriviTixCountDownInfo() {
        return briviTixCountDownInfo;
    }

    public int getIndex() {
        return index;
    }

    public int getPower() {
        return power;
    }

    public int getStatus() {
        return status;
    }

    public BriviTixBindInfo getStripBindInfo() {
        return stripBindInfo;
    }

    public void setBriviTixCountDownInfo(BriviTixCountDownInfo briviTixCountDownInfo) {
        this.briviTixCountDownInfo = briviTixCountDownInfo;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStripBindInfo(BriviTixBindInfo stripBindInfo) {
        this.stripBindInfo = stripBindInfo;
    }
}
