package com.tuya.smart.scene.model.device;

/** Part of its module that the tree lacks: the members its callers use. */
public class SchemaExt {
    public SchemaExt() {
    }
}
