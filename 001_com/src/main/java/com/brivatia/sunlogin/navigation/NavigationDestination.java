/*
 * Route keys for device detail screens; NavigationGraph maps each one to the UI class it opens.
 */
package com.brivatia.sunlogin.navigation;

/**
 * 功能描述：路由统一声明处
 */
public interface NavigationDestination {
    //插座主页面
    String SOCKET_DETAIL = "sunloginControl/devices/socket";
    String POWER_STRIP_DETAIL = "sunloginControl/devices/briviTix";
    String PDU_DETAIL = "sunloginControl/devices/pduMain";
    String HOST_FUNCTION_DETAIL = "sunloginControl/devices/hostFunction";
}
