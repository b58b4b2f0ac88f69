/*
 * Holds one boolean, addfc, with a getter, a setter and a toString that quotes it, as in
 * addfc='true'.
 */
package com.brivatia.sunlogin.bean;

public class ServiceUsedSwitch {
    private boolean addfc;

    public boolean getAddfc() {
        return addfc;
    }

    public void setAddfc(boolean addfc) {
        this.addfc = addfc;
    }

    @Override
    public String toString() {
        return "ServiceUsedSwitch{" +
                "addfc='" + addfc + '\'' +
                '}';
    }
}
