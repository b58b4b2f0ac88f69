/*
 * Shared string constants for KVM screens: storage keys, platform identifiers matched against
 * device platforms, and the two binding-mode codes.
 */
package com.brivatia.sunlogin.ui.guide.kvm;

public interface KvmConfig {

    /**
     * Keys for storing whether KVM mode is active and the KVM password.
     */
    String IS_KVM_MODEL = "is_kvm_model";
    String KVM_PASSWORD = "kvm_password";

    /**
     * KVM平台特征值
     */
    String KVM_PLATFORM = "kvm";
    /**
     * KVM平台特征值：KA2
     */
    String A2_PLATFORM  = "ka2";
    /**
     * KVM平台特征值：KQ2
     */
    String Q2PRO_PLATFORM = "kq2";
    /**
     * KVM平台特征值：KA3
     */
    String A2_PRO_PLATFORM = "ka3";
    /**
     * KVM平台特征值：KA4
     */
    String A2_300_PLATFORM = "ka4";

    /**
     * KVM绑定方式：普通
     */
    String KVM_BIND_NORMAL = "1";
    /**
     * KVM绑定方式：WiFi
     */
    String KVM_BIND_WIFI = "2";
}
