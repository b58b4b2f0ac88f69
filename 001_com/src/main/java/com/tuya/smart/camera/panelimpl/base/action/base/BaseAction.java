package com.tuya.smart.camera.panelimpl.base.action.base;

/** A named panel action; its adapter does the work (shows its dialog or progress). */
public abstract class BaseAction {

    public abstract String getActionName();

    public abstract BaseActionAdapter getActionAdapter();
}
