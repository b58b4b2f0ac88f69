package com.brivatia.sunlogin.bean.kvm;

public class KvmParams {
}
