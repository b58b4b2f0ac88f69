package com.tuya.smart.homepage.model.manager.chain;

/** Part of its module that the tree lacks: the members its callers use. */
public class Chain<T0> {
    public Chain() {
    }
}
