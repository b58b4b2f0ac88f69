/*
 * Upload outcome callbacks, both keyed by the long invoke ID of the request.
 */
package com.brivatia.sunlogin.interfaces;

public interface IUploadResultListener {
    void onUploadSuccess(long invokeId);

    void onUploadFail(long invokeId);
}
