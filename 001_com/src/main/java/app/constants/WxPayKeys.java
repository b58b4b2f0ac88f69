/*
 * Lists the string keys and fixed values used to read a payment response and to fill a payment
 * request.
 */
package app.constants;

public interface WxPayKeys {
    String keyDatas = "datas";
    String keyResultCode = "result_code";
    /**
     * valueSuccess is meant to be matched against the text under keyResultCode, and the check is
     * case-sensitive if it is made with equals.
     */
    String valueSuccess = "SUCCESS";
    String keyAppId = "appid";
    String keyMchId = "mch_id";
    String keyPrepayId = "prepay_id";
    String keyNonceStr = "nonce_str";
    String keyTimestamp = "timestamp";
    String valueSignWxPay = "Sign=WXPay";
    String keyPaySign = "paysign";
}
