package com.tuya.smart.scene.business.interfaces;

/** Part of its module that the tree lacks: a recommendation dialog ready to show. */
public interface IShowDialog {
    void show();
}
