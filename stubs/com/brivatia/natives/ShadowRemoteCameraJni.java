package com.brivatia.natives;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libremote_camera (com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni). Its session never
 * opens (see ShadowJavaPlugin), so the remote host lists no camera and none can be connected; the connector
 * listener it is given hears the connect's outcome.
 */
@Implements(className = "com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni", isInAndroidSdk = false)
public class ShadowRemoteCameraJni extends ShadowJavaPlugin {

    @Implementation
    protected int nativeCreateCxxObject() {
        return createCxxObject();
    }

    @Implementation
    protected void nativeRemoteCameraAddListener(@ClassName("com.brivatia.sunlogin.plugin.JavaPlugin$IConnectorListener") Object connector,
                                                 @ClassName("com.brivatia.sunlogin.plugin.remotecamera.IRemoteCameraListener") Object cb) {
        addConnector(connector);
    }

    @Implementation
    protected void nativeRemoteCameraRemoveListener(@ClassName("com.brivatia.sunlogin.plugin.JavaPlugin$IConnectorListener") Object connector,
                                                    @ClassName("com.brivatia.sunlogin.plugin.remotecamera.IRemoteCameraListener") Object cb) {
        removeConnector(connector);
    }

    @Implementation
    protected int nativeCameraCount() {
        return 0;
    }

    @Implementation
    protected boolean nativeConnectCamera(int id, int width, int height, int frame) {
        return false;
    }

    @Implementation
    protected String nativeGetUTF8CameraName(int id) {
        return "";
    }

    @Implementation
    protected String nativeGetUTF8CameraNameByDeviceID(int idx) {
        return "";
    }
}
