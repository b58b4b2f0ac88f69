package com.tuya.smart.homepage.menu;

/** Part of its module that the tree lacks: the members its callers use. */
public class HomeMenuManager {
    public static Object data;
    public static Object energy;
    public static Object gateway;
    public static Object ipc;
    public static Object security;
    public HomeMenuManager() {
    }
    public static Object clearAllMenu() {
        return null;
    }
}
