package com.tuya.smart.scene.business.interfaces;

/** Part of its module that the tree lacks: the members its callers use. */
public interface ILoadDataListener {
    void canShow(IShowDialog arg0);
    default Object log(Object arg0, Object arg1) {
        return null;
    }
}
