/*
 * Reports a load result; a failure carries a code and a message.
 */
package com.obbevel.sdk.ad;

public interface AdLoadListener {
    void onLoadSuccess();

    void onLoadFail(int errorCode, String message);
}
