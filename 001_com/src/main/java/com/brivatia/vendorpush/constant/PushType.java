package com.brivatia.vendorpush.constant;

/**
 * 推送渠道类型
 */
public enum PushType {
    XIAOMI,
    HUAWEI,
    OPPO,
    VIVO
}
