/*
 * Maps route strings from NavigationDestination to fully qualified UI class names, and loads the
 * class for a route by reflection when asked.
 */
package com.brivatia.sunlogin.navigation;

import android.text.TextUtils;

import java.util.TreeMap;

/**
 * 功能描述：路由图
 */
public class NavigationGraph {

    /**
     * These class names are only checked at runtime: a misspelt name surfaces as a
     * ClassNotFoundException from Class.forName.
     */
    private static final TreeMap<String, String> registerGrape = new TreeMap<String, String>() {{
        put(NavigationDestination.SOCKET_DETAIL, "com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIView");
        put(NavigationDestination.POWER_STRIP_DETAIL, "com.brivatia.sunlogin.ui.smartsocketmain.stripmain.BriviTixMainUIView");
        put(NavigationDestination.PDU_DETAIL, "com.brivatia.sunlogin.ui.smartsocketmain.pdumain.PduMainUIView");
        put(NavigationDestination.HOST_FUNCTION_DETAIL, "com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView");
    }};

    public static Class<?> findNavigation(String activityName) throws ClassNotFoundException {
        String activityPath = registerGrape.get(activityName);
        // An unregistered route gives a ClassNotFoundException whose message is the route, the
        // same exception type as a missing class; a null route makes TreeMap.get throw
        // NullPointerException first.
        if (TextUtils.isEmpty(activityPath)) {
            throw new ClassNotFoundException(activityName);
        }
        return Class.forName(activityPath);
    }

}
