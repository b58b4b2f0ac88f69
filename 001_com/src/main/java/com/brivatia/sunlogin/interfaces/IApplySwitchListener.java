/*
 * Listener for edit and key actions: complete, reset, edit, a key code with its selected state,
 * keyboard exit, switch, and a game angle enabled or disabled with its value.
 */
package com.brivatia.sunlogin.interfaces;

public interface IApplySwitchListener {
    void onComplete();
    void onReset();

    void onEdit();
    void onOperationKey(int keyCode,boolean selected);
    void onExitKeyBoard();

    void onSwitch();

    void onGameAngleChange(boolean enable,int angle);
}
