package com.tuya.smart.scene.business.interfaces;

/** Told when loaded recommendations can be shown. */
public interface ILoadDataListener {
    void canShow(IShowDialog showDialog);
}
