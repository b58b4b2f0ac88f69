package com.tuya.smart.camera.panelimpl.base.action.base;

/** Part of its module that the tree lacks: the members its callers use. */
public class BaseActionAdapter<T0> {
    public String action;
    public BaseActionAdapter() {
    }
    public T0 call(Object[] arg0) {
        return null;
    }
    public T0 cancel(Object[] arg0) {
        return null;
    }
    public boolean isWorking() {
        return false;
    }
    public void release() {
    }
    public T0 update(Object[] arg0) {
        return null;
    }
    public void call(Object arg0, Object arg1) {
    }
    public void call(Object arg0, Object arg1, Object arg2) {
    }
    public void call(Object arg0, String arg1, String arg2, Object arg3, String arg4, Object arg5) {
    }
    public void call(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, String arg6, Object arg7) {
    }
    public void setAction(BaseAction arg0) {
    }
    public void update(int arg0, Object arg1) {
    }
}
