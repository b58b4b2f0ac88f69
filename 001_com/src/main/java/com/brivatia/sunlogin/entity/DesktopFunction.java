/*
 * Holds only the Orientation enum for vertical or horizontal desktop display.
 */
package com.brivatia.sunlogin.entity;

public class DesktopFunction {
    public enum Orientation { //桌面显示方向
        VERTICAL, HORIZONTAL;
    }
}
