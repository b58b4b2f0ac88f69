/*
 * Fully qualified class names of the four device UI views, built at compile time by prefixing
 * APP_PACKAGE; they equal the names NavigationGraph registers for its routes.
 */
package com.brivatia.sunlogin.navigation;

/**
 * 功能描述：路由引用声明处
 */
public interface NavigationPath {
    interface NavigationGroup {
        String APP_PACKAGE = "com.brivatia.sunlogin.ui";
    }

    interface NavigationTarget {
        String SOCKET_MAIN_PATH = NavigationGroup.APP_PACKAGE+".smartsocketmain.SocketMainUIView";
        String POWER_STRIP_MAIN_PATH = NavigationGroup.APP_PACKAGE+".smartsocketmain.stripmain.BriviTixMainUIView";
        String PDU_MAIN_PATH = NavigationGroup.APP_PACKAGE+".smartsocketmain.pdumain.PduMainUIView";
        String HOST_TURN_ON_MAIN_PATH = NavigationGroup.APP_PACKAGE+".hostfunctionui.HostFunctionUIView";
    }
}
