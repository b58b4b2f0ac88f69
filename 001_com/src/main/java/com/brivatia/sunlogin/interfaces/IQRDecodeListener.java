/*
 * QR decode outcome callback: the decoded result string, or the Exception on failure.
 */
package com.brivatia.sunlogin.interfaces;

public interface IQRDecodeListener {
    void onDecodeSuccess(String result);

    void onDecodeFail(Exception e);
}
