package com.brivatia.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libcontrol_slapi (com.brivatia.sunlogin.util.Controlslapi), a client of the vendor's server API.
 * That server can't be reached from this machine: each request answers the error NativeSupport.CONNECTION_FAILED,
 * the notification state is an empty reply and a LAN-host bind has no reply (null).
 */
@Implements(className = "com.brivatia.sunlogin.util.Controlslapi", isInAndroidSdk = false)
public class ShadowControlslapi {

    @Implementation
    protected int nativeCheckAccountCanLogon(String account, String passwd) {
        return NativeSupport.CONNECTION_FAILED;
    }

    @Implementation
    protected int nativeRegisterSendSMScode(String phone, String type) {
        return NativeSupport.CONNECTION_FAILED;
    }

    @Implementation
    protected String nativeGetNotificationState2(String account, String passwd, String sn) {
        return "";
    }

    @Implementation
    protected int nativeSetNotificationState(String account, String sign, String code, String phoneToken, boolean status) {
        return NativeSupport.CONNECTION_FAILED;
    }

    @Implementation
    protected int nativeUnbindNotificationDeviceToken(String account, String passwd, String sn, String phoneToken) {
        return NativeSupport.CONNECTION_FAILED;
    }

    @Implementation
    protected int nativeRegister(String account, String passwd, String orayid, String dsn, String version) {
        return NativeSupport.CONNECTION_FAILED;
    }

    @Implementation
    protected int nativeUnregister(String account, String passwd, String orayid, String dsn, String version) {
        return NativeSupport.CONNECTION_FAILED;
    }

    @Implementation
    protected String nativeBindLanHost(String lanip, String lanport, String sunlogincode, String account, String password) {
        return null;
    }

    @Implementation
    protected void nativeCancelRequest(String lanip) {
    }
}
