package com.tuya.smart.homepage.bean;

import com.tuya.smart.homepage.view.bean.IHomeUIItem;

/** The home page's item for a home with no devices. */
public class HomeUIEmpty implements IHomeUIItem {
}
