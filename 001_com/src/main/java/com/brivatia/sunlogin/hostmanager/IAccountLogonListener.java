/*
 * Single-method callback that receives a status change as an Object and a LoginInfoBean.
 */
package com.brivatia.sunlogin.hostmanager;

import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;

public interface IAccountLogonListener {
    void onStatusChanged(Object object, LoginInfoBean info);
}
