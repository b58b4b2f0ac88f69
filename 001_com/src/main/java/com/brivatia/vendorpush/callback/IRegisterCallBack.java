package com.brivatia.vendorpush.callback;

import com.brivatia.vendorpush.constant.PushType;

/**
 * 注册回调
 */
public interface IRegisterCallBack {

    /**
     * 注册推送通道成功回调
     */
    void onSuccess(String token, PushType pushType);

    /**
     * 注册推送通道失败回调
     */
    void onFailed(String error, PushType pushType);
}
