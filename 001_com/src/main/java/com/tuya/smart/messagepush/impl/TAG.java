package com.tuya.smart.messagepush.impl;

/** Part of its module that the tree lacks: the members its callers use. */
public class TAG {
    public TAG() {
    }
}
