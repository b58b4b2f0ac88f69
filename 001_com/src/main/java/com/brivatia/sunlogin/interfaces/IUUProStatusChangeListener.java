/*
 * Single callback handed two flags: whether it is switched, and whether it is enabled.
 */
package com.brivatia.sunlogin.interfaces;

public interface IUUProStatusChangeListener {
    void onUUProStatusChange(boolean isSwitch, boolean isEnable);
}
