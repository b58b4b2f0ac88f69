package com.brivatia.vendorpush;

/**
 * aar资源文件
 */
public final class R {
    private R() {
    }
}
