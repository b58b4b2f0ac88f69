package com.tuya.smart.scene.model.edit;

import com.tuya.smart.scene.model.constant.TimeInterval;

/** Part of its module that the tree lacks: the members its callers use. */
public class PreConditionExpr {
    public PreConditionExpr() {
    }
    public Object getEnd() {
        return null;
    }
    public Object getStart() {
        return null;
    }
    public TimeInterval getTimeInterval() {
        return null;
    }
}
