/*
 * Static hooks for saving account, payment, request URL and log data; every method body is empty,
 * so calls change nothing.
 */
package com.brivatia.sunlogin.util;

public class SaveAccountUtil {
    public static final boolean ISSAVE = false;

    public static void saveAccount(String username, String password) {
    }

    public static void saveAlipay(String payid, String paysum, String tag) {
    }

    public static void saveRequestUrl(String url) {
    }

    public static void saveLog(String msg, String filename) {
    }
}
