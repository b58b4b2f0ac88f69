/*
 * Permission outcome callback: success or error, neither of which carries data.
 */
package com.brivatia.sunlogin.interfaces;

public interface PermissionCallBack {

    void onSuccess();

    void onError();
}
