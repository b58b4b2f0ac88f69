package com.tuya.smart.scene.business.interfaces;

/** A recommendation dialog ready to show. */
public interface IShowDialog {
    void show();
}
