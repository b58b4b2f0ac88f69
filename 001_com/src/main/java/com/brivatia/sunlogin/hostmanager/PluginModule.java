/*
 * Holds string constants only: public module names and status values, plus private key names and
 * trial flags. The class has no state and no methods.
 */
package com.brivatia.sunlogin.hostmanager;

/**
 * 功能模块的状态信息
 */
public class PluginModule {

    /**
     * Module names are plain lowercase strings, so compare them with equals rather than ==.
     */
    public static final String MODULE_DESKTOP = "desktop";
    public static final String MODULE_DESKTOP_VIEW = "desktopview";
    public static final String MODULE_FILE = "file";
    public static final String MODULE_SSH = "ssh";
    public static final String MODULE_CMD = "cmd";
    public static final String MODULE_CAMERA = "camera";
    public static final String MODULE_START_SHUTDOWN = "start_shutdown";

    //普通状态
    public static final String VALUE_STATUS_NORMAL = "0";
    //购买状态
    public static final String VALUE_STATUS_PAID = "1";

    //已过期的状态
    private static final String VALUE_STATUS_EXPIRE = "2";

    /**
     * These key names are private, so other classes cannot refer to them through PluginModule.
     */
    private static final String KEY_SERVICEID = "serviceid";
    private static final String KEY_MODULEID = "moduleid";
    private static final String KEY_NAME = "name";
    private static final String KEY_ISTRIAL = "istrial";
    private static final String KEY_STATUS = "status";
    private static final String KEY_EXPIREDATE = "expiredate";
    private static final String KEY_PRICE = "price";
    private static final String KEY_DESCRIPTION = "description";



    /**
     * Trial flags use the text digits "0" and "1", the same text as the normal and paid status
     * values.
     */
    private static final String VALUE_ISTRIAL_NO = "0";
    private static final String VALUE_ISTRIAL_YES = "1";
}
