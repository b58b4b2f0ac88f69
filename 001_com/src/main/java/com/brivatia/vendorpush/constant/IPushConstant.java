/*
 * Fully qualified class names for the four vendor push implementations, one string per channel,
 * kept as plain text constants.
 */
package com.brivatia.vendorpush.constant;

/**
 * 推送支持的渠道
 */
public interface IPushConstant {

    String huaweiClassName  = "com.brivatia.vendorpush.huawei.HuaweiPushManager";
    String xiaomiClassName  = "com.brivatia.vendorpush.xiaomi.XiaomiPushMessage";
    String oppoClassName    = "com.brivatia.vendorpush.oppo.OppoPushManager";
    String vivoClassName    = "com.brivatia.vendorpush.vivo.VivoPushManager";
}
