package com.tuya.smart.camera.panelimpl.base.action.base;

/** Does an action's work: call starts it, update feeds it, cancel ends it. */
public abstract class BaseActionAdapter<T> {

    protected BaseAction action;

    public void setAction(BaseAction action) {
        this.action = action;
    }

    public BaseAction getAction() {
        return action;
    }

    public abstract T call(Object... param);

    public abstract T update(Object... param);

    public abstract T cancel(Object... param);

    public abstract boolean isWorking();

    public abstract void release();
}
