package com.tuya.smart.scene.model.condition;

/** Part of its module that the tree lacks: the members its callers use. */
public class ConditionItem {
    public ConditionItem() {
    }
    public ConditionItem(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
    }
}
