/*
 * Default dialog callbacks that do nothing and return true; override only the events you need.
 */
package com.tuya.smart.camera.newpanel.playback.action;

public class DialogActionListener{
    public boolean onConfirm(Object dialog){
        return true;
    }

    public boolean onCancel(Object dialog){
        return true;
    }

    public boolean onDismiss(Object dialog){
        return true;
    }
}
