package com.tuya.smart.homepage.model.family.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class HomeComplexBean {
    public HomeComplexBean() {
    }
}
