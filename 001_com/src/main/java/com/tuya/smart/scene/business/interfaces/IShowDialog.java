package com.tuya.smart.scene.business.interfaces;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IShowDialog {
    default Object show() {
        return null;
    }
}
