/*
 * Key names and two fixed values for WeChat Pay results; SUCCESS and PACKAGE_VALUE are literal
 * values to compare against or send, not key names.
 */
package com.brivatia.sunlogin.constants;

public interface WeChatResult {

    String APP_ID = "appid";
    String MCH_ID = "mch_id";
    String PREPAY_ID = "prepay_id";
    String NONCE_STR = "nonce_str";
    String TIMES_TAMP = "timestamp";

    String RESULT_CODE = "result_code";
    String SUCCESS = "SUCCESS";
    String PAY_SIGN = "paysign";

    String DATAS = "datas";
    String PACKAGE_VALUE = "Sign=WXPay";
}
