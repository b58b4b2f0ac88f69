package com.tuya.smart.scene.model.constant;

/** Part of its module that the tree lacks: the members its callers use. */
public class ConditionMatch {
    public static final int MATCH_TYPE_AND = 1;
    public ConditionMatch() {
    }
    public static String getByValue(Object arg0) {
        return null;
    }
}
