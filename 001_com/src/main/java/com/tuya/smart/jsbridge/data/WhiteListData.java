package com.tuya.smart.jsbridge.data;

/** The reply of the host white-list query (BrowserBusiness.getHostWhiteList); nothing in the tree reads its fields. */
public class WhiteListData {
}
