package com.brivatia.sunlogin.ui.remotekvmdesktop;

import android.graphics.Point;

import com.brivatia.sunlogin.bean.kvm.KvmParams;

/**
 * @Description回调
 */
public interface RemoteKvmDesktopUICallBack {

    /**
     * 获取参数回调
     */
    interface KVMQueryParamsCallBack {
        /**
         * 获取参数回调
         */
        void onKVMQueryParams(KvmParams params);
    }

    /**
     * 查询状态回调
     */
    interface KVMStatusCallBack {
        /**
         * 查询状态回调
         */
        void onKVMStatus(Point point);
    }
}
