/*
 * Records which functions a device supports as nine independent flags, each false until its setter
 * is called, and derives one combined flag from three of them.
 */
package com.brivatia.sunlogin.bean.hardware.socket;

public class FuncListBean {

    private boolean supportPower;
    private boolean supportCurrent;
    private boolean supportVol;
    private boolean supportSwitch;
    private boolean supportDelayer;
    private boolean supportTimer;
    private boolean supportLed;
    private boolean supportBluetooth;
    /**
     * supportBluetooth and supportWifi are read only by their own getters here and take no part in
     * isSupportElectricProtect.
     */
    private boolean supportWifi;

    /**
     * Adds no logic, so every flag starts false.
     */
    public FuncListBean() {
    }

    public boolean isSupportBluetooth() {
        return supportBluetooth;
    }

    public boolean isSupportCurrent() {
        return supportCurrent;
    }

    public boolean isSupportDelayer() {
        return supportDelayer;
    }

    /**
     * True when any of supportPower, supportCurrent or supportVol is set. For example, false, true
     * and false gives true, and only all three false gives false. It has no field or setter of its
     * own, so it always follows those three flags.
     */
    public boolean isSupportElectricProtect(){
        return supportPower||supportCurrent||supportVol;
    }

    public boolean isSupportLed() {
        return supportLed;
    }

    public boolean isSupportPower() {
        return supportPower;
    }

    public boolean isSupportSwitch() {
        return supportSwitch;
    }

    public boolean isSupportTimer() {
        return supportTimer;
    }

    public boolean isSupportVol() {
        return supportVol;
    }

    public boolean isSupportWifi() {
        return supportWifi;
    }

    public void setSupportBluetooth(boolean supportBluetooth) {
        this.supportBluetooth = supportBluetooth;
    }

    public void setSupportCurrent(boolean supportCurrent) {
        this.supportCurrent = supportCurrent;
    }

    public void setSupportDelayer(boolean supportDelayer) {
        this.supportDelayer = supportDelayer;
    }

    public void setSupportLed(boolean supportLed) {
        this.supportLed = supportLed;
    }

    public void setSupportPower(boolean supportPower) {
        this.supportPower = supportPower;
    }

    public void setSupportSwitch(boolean supportSwitch) {
        this.supportSwitch = supportSwitch;
    }

    public void setSupportTimer(boolean supportTimer) {
        this.supportTimer = supportTimer;
    }

    public void setSupportVol(boolean supportVol) {
        this.supportVol = supportVol;
    }

    public void setSupportWifi(boolean supportWifi) {
        this.supportWifi = supportWifi;
    }

}
