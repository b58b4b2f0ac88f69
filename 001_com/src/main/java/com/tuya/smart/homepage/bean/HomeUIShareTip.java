package com.tuya.smart.homepage.bean;

import com.tuya.smart.homepage.view.bean.IHomeUIItem;

/** Part of its module that the tree lacks: the members its callers use. */
public class HomeUIShareTip implements IHomeUIItem {
    public HomeUIShareTip() {
    }
}
