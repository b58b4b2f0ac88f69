package com.tuya.smart.uispec.list.bean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface IUIItemBean {
}
