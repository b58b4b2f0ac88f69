/*
 * Listener that receives returned data as a success flag, a function type and a message.
 */
package com.brivatia.sunlogin.interfaces;

public interface BlueToothDataListener {
    void onDateReturn(boolean isSuccess,String functionType, String msg);
}
