package com.tuya.smart.nearunlock.business;

/** Part of its module that the tree lacks: the members its callers use. */
public interface ResultListener<T0> {
}
