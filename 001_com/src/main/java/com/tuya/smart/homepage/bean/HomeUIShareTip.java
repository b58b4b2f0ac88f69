package com.tuya.smart.homepage.bean;

import com.tuya.smart.homepage.view.bean.IHomeUIItem;

/** The home page's item with the tip about shared devices. */
public class HomeUIShareTip implements IHomeUIItem {
}
