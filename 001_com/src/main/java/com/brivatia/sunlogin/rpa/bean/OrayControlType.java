/*
 * Integer codes for input types: 1 through 6 in sequence, plus 170 as a separate default.
 */
package com.brivatia.sunlogin.rpa.bean;

public interface OrayControlType {
    int INPUT_TYPE_ROOT = 1;

    int INPUT_TYPE_SAMSUNG = 2;

    int
            INPUT_TYPE_SYSTEM = 3;
    int
            INPUT_TYPE_BLE_UUPRO = 4;
    int INPUT_TYPE_ACCESSIBILITY_SERVICE = 5;
    int INPUT_TYPE_UNABLE = 6;
    int INPUT_TYPE_DEFAULT = 170;

}
