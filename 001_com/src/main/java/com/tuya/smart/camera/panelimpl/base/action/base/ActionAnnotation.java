package com.tuya.smart.camera.panelimpl.base.action.base;

/** Part of its module that the tree lacks: the members its callers use. */
public class ActionAnnotation {
    public ActionAnnotation() {
    }
}
