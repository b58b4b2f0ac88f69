package com.brivatia.sunlogin.interfaces;

/**
 * A page that prepares its own order before paying: the pay popup (PaySwitchUtils) opened without
 * order parameters asks it to fetch the order for the chosen pay type ("weixin" or "alipay").
 */
public interface IPrePayInfoListener {
    void preParInfo(String payType);
}
