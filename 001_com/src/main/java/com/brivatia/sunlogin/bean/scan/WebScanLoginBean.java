package com.brivatia.sunlogin.bean.scan;

import com.brivatia.sunlogin.bean.LoginParams;

/**
 * Account data for a scanned web login.
 */
public class WebScanLoginBean extends LoginParams {
}
