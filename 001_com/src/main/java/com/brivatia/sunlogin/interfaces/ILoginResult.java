/*
 * Login outcome callback: success with no data, or failure with a Throwable and a message.
 */
package com.brivatia.sunlogin.interfaces;

public interface ILoginResult {

    void onSuccess();

    void onError(Throwable throwable, String errorMessage);
}
