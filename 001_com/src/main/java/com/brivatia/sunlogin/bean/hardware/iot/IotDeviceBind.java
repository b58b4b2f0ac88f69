/*
 * Holds a single flag telling whether a device is bound; it defaults to false.
 */
package com.brivatia.sunlogin.bean.hardware.iot;

public class IotDeviceBind {

    private boolean is_bind;

    public boolean isIs_bind() {
        return is_bind;
    }

    public void setIs_bind(boolean is_bind) {
        this.is_bind = is_bind;
    }
}
