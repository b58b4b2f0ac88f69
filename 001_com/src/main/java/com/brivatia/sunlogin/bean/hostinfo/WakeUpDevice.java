/*
 * Wraps a wake-up device that is either a SmartPlug or a Stick, with the isSmartPlug flag choosing
 * which one getEntUserId and getOwnerId read from.
 */
package com.brivatia.sunlogin.bean.hostinfo;

import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.hostmanager.Stick;

public class WakeUpDevice {

    private boolean isSmartPlug;
    private Stick stick;
    private SmartPlug smartPlug;

    /**
     * Only the object picked by the flag is consulted: with the flag true and smartPlug null, the
     * result is an empty string even if stick is set.
     */
    public String getEntUserId() {
        if (isSmartPlug) {
            return smartPlug != null ? smartPlug.getEntUserId() : "";
        } else {
            return stick != null ? stick.getEntUserId() : "";
        }
    }

    public String getOwnerId() {

        if (isSmartPlug) {
            return smartPlug != null ? smartPlug.getOwnerId() : "";
        } else {
            return stick != null ? stick.getOwnerId() : "";
        }
    }

    public SmartPlug getSmartPlug() {
        return smartPlug;
    }

    public Stick getStick() {
        return stick;
    }

    public boolean isSmartPlug() {
        return isSmartPlug;
    }

    /**
     * This overload only sets the flag and setSmartPlug(SmartPlug) only stores the object, so
     * callers need both to switch to a plug.
     */
    public void setSmartPlug(boolean isSmartPlug) {
        this.isSmartPlug = isSmartPlug;
    }

    public void setStick(Stick stick) {
        this.stick = stick;
    }

    @Override
    public String toString() {
        return "WakeUpDevice{" +
                "isSmartPlug=" + isSmartPlug +
                ", smartPlug=" + smartPlug +
                ", stick=" + stick +
                '}';
    }

    public void setSmartPlug(SmartPlug smartPlug) {
        this.smartPlug = smartPlug;
    }
}
