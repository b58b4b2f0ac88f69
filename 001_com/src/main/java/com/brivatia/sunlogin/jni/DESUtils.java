/*
 * Exposes a native library's string encryption and decryption through one lazily created instance;
 * each public method hands its arguments straight to the matching native method and returns its
 * result.
 */
package com.brivatia.sunlogin.jni;

public class DESUtils {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile DESUtils mInstance = null;

    static {
        try {
            System.loadLibrary("des_utils");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取单例
     * @return
     */
    public static DESUtils getInstance() {

        if (mInstance == null) {

            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (DESUtils.class) {

                if (mInstance == null) {
                    mInstance = new DESUtils();
                }
            }
        }
        return mInstance;
    }

    private DESUtils() {

    }

    /**
     * 加密
     * @param password
     * @return
     */
    public String encryptDES(String password) {
        return nativeEncryptDES(password);
    }

    /**
     * 解密
     * @param password
     * @return
     */
    public String decryptDES(String password) {

        return nativeDecryptDES(password);
    }

    /**
     * 加密DES（带密码）
     * @param password
     * @param passcode 密码
     * @return
     */
    public String encryptDESWithPasscode(String password, String passcode) {

        return nativeEncryptDESWithPassword(password, passcode);
    }


    private native String nativeEncryptDES(String password);
    private native String nativeDecryptDES(String password);
    private native String nativeEncryptDESWithPassword(String password, String passcode);
}
