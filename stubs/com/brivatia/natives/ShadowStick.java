package com.brivatia.natives;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for libhostmanager's boot-stick object (com.brivatia.sunlogin.hostmanager.Stick): its attributes are
 * those of its device in the host manager it was created on.
 */
@Implements(className = "com.brivatia.sunlogin.hostmanager.Stick", isInAndroidSdk = false)
public class ShadowStick {

    private Map<String, String> attributes = new ConcurrentHashMap<>();

    @Implementation
    protected boolean nativeOnCreate(@ClassName("com.brivatia.sunlogin.hostmanager.HostManager") Object manager,
                                     String deviceid) {
        if (manager != null && deviceid != null) {
            attributes = ((ShadowHostManager) Shadow.extract(manager)).device(deviceid);
            attributes.putIfAbsent("deviceid", deviceid);
        }
        return true;
    }

    @Implementation
    protected String nativeAttribute(String attr) {
        return attr == null ? null : attributes.get(attr);
    }

    @Implementation
    protected boolean nativeOnDestroy() {
        return true;
    }
}
