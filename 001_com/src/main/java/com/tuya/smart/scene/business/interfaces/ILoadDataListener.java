package com.tuya.smart.scene.business.interfaces;

/** Part of its module that the tree lacks: told when loaded recommendations can be shown. */
public interface ILoadDataListener {
    void canShow(IShowDialog showDialog);
}
