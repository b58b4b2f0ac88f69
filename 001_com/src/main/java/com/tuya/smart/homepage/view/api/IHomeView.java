package com.tuya.smart.homepage.view.api;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IHomeView {
}
