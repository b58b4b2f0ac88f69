package com.brivatia.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for libhostmanager's fast-code client (com.brivatia.sunlogin.hostmanager.MiteBex). The engine's
 * server can't be reached from this machine: each query and log-on answers through its jniCallback* method that it
 * failed, and there is no fast-code session.
 */
@Implements(className = "com.brivatia.sunlogin.hostmanager.MiteBex", isInAndroidSdk = false)
public class ShadowMiteBex {

    @RealObject
    private Object realMiteBex;

    private int handle;

    @Implementation
    protected int nativeCreateCxxObject() {
        handle = NativeSupport.newHandle();
        return handle;
    }

    @Implementation
    protected int nativeWeakCxxRef() {
        if (handle == 0) {
            handle = NativeSupport.newHandle();
        }
        return handle;
    }

    @Implementation
    protected int nativeReleaseCxxObject() {
        handle = 0;
        return 0;
    }

    @Implementation
    protected int nativeQueryAddressByMiteBex(String miteBex, String account, String password, String token, String language) {
        answer("jniCallbackQueryAddress", false, "");
        return 0;
    }

    @Implementation
    protected int nativeQueryMiteBexLoginTypeByAddress(String address, String account) {
        answer("jniCallbackQueryMiteBexLoginType", false, 0, 0, 0, 0, "", "", "", "", false, false, false);
        return 0;
    }

    @Implementation
    protected int nativeQueryVerifyHarassByAddress(String adress, String account) {
        answer("jniCallbackQueryVerifyHarass", false, 0, "");
        return 0;
    }

    @Implementation
    protected int nativeMiteBexLogon(String address, String localAddr, String answer, boolean isLoginPasswordType,
                                     String password, String token) {
        answer("jniCallbackMiteBexLogon", false, "");
        return 0;
    }

    @Implementation
    protected int nativeMiteBexLogonExpress(String localAddr, String account, String password, String verifyCode,
                                            boolean isRemeberPassword, String accountId, String token, String macAddress,
                                            String osVersion, String avVersion, String userToken, String clientVersion,
                                            String loginManner, String deviceId) {
        answer("jniCallbackMiteBexLogonExpress", false, NativeSupport.CONNECTION_FAILED, "");
        return 0;
    }

    @Implementation
    protected String nativeGetMiteBexSession() {
        return "";
    }

    @Implementation
    protected void nativeCancelRequest(String rquestId) {
    }

    private void answer(String callback, Object... args) {
        NativeSupport.later(() -> NativeSupport.call(realMiteBex, callback, args));
    }
}
