package com.tuya.smart.timer.sdk.bussiness;

/** Part of its module that the tree lacks: the members its callers use. */
public interface ResultListener<T0> {
}
