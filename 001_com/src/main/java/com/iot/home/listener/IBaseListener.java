package com.iot.home.listener;

/**
 * Shared error callback; the code and message are handed on exactly as the SDK callbacks give
 * them.
 */
public interface IBaseListener {

    /**
     * 错误信息
     *
     * @param code     错误码
     * @param errorMsg 错误信息
     */
    void onError(String code, String errorMsg);
}
