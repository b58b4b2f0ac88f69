/*
 * Single-method callback that passes an Android NetworkInfo to a listener.
 */
package com.brivatia.sunlogin.receiver;

import android.net.NetworkInfo;

/**
 * Description: 网络监听接口
 */
public interface INetworkChanged {
    void onNetworkChanged(NetworkInfo networkInfo);
}
