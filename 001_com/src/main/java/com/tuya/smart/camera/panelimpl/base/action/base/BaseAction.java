package com.tuya.smart.camera.panelimpl.base.action.base;

/** Part of its module that the tree lacks: the members its callers use. */
public class BaseAction {
    public BaseAction() {
    }
    public BaseActionAdapter getActionAdapter() {
        return null;
    }
    public Object getActionName() {
        return null;
    }
}
