/*
 * Wraps one of three device kinds, a stick, a smart plug or a home device, behind one name, one
 * online state and two type flags. Each public device setter stores its device, sets isStick and
 * isTuYa for that kind, and copies the name and online state from the device at that moment, so
 * later changes on the device do not show here.
 */
package com.brivatia.sunlogin.bean.hardware.socket;

import com.iot.home.bean.HomeDeviceBean;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.hostmanager.Stick;

public class BootStrapDeviceBean {
    private String name;
    private boolean isOnline;
    private boolean isStick;
    private boolean isTuYa;
    private Stick stick;
    private SmartPlug smartPlug;
    private HomeDeviceBean homeDeviceBean;

    /**
     * Private, like setOnline and the boolean setStick, so name, online state and isStick change
     * only through the three device setters.
     */
    private void setName(String name) {
        this.name = name;
    }

    private void setOnline(boolean
                                   online) {
        isOnline = online;
    }

    private void setStick(boolean stick) {
        isStick = stick;
    }

    public HomeDeviceBean getHomeDeviceBean() {
        return homeDeviceBean;
    }

    public String getName() {
        return name;
    }

    public SmartPlug getSmartPlug() {
        return smartPlug;
    }

    public Stick getStick() {
        return stick;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isStick() {
        return isStick;
    }

    public boolean isTuYa() {
        return isTuYa;
    }

    /**
     * A null argument throws NullPointerException after the field is already assigned. References
     * stored by earlier stick or smart plug calls stay in place, so the flags, not a null check,
     * tell which device is current.
     */
    public BootStrapDeviceBean setHomeDeviceBean(HomeDeviceBean homeDeviceBean) {
        this.homeDeviceBean = homeDeviceBean;
        setStick(false);
        setTuYa(true);
        setOnline(homeDeviceBean.isOnline());
        setName(homeDeviceBean.getName());
        return this;
    }

    public BootStrapDeviceBean setSmartPlug(SmartPlug smartPlug) {
        this.smartPlug = smartPlug;
        setStick(false);
        setTuYa(false);
        setOnline(smartPlug.isOnline());
        setName(smartPlug.getName());
        return this;
    }

    /**
     * Public, unlike the other flag setters, so a caller can change isTuYa without changing the
     * stored device.
     */
    public void setTuYa(boolean tuYa) {
        isTuYa = tuYa;
    }

    public BootStrapDeviceBean setStick(Stick stick) {
        this.stick = stick;
        // Resolves to the private boolean overload, not to this method, so there is no recursion.
        setStick(true);
        setTuYa(false);
        setOnline(stick.isOnline());
        setName(stick.name());
        return this;
    }
}
