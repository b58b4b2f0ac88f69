package com.tuya.smart.scene.model.log;

/** Part of its module that the tree lacks: the members its callers use. */
public class ExecuteLogDetail {
    public ExecuteLogDetail() {
    }
}
