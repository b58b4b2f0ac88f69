// Stand-in for the legacy Alipay SDK and its demo helpers (com.alipay, not in the served Alipay SDK): the payment call of the legacy SDK. No Alipay client or service is reachable here, so a payment
// never succeeds: pay() answers the failure status 4000 and also posts it to the handler (message 9000, the
// result string as obj), the way the callers read results.
package com.alipay.android;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class AliPay {

    /** The message what carrying a payment result. */
    public static final int MSG_PAY_RESULT = 9000;
    static final String FAILED = "resultStatus={4000};memo={Alipay is not available};result={}";

    private final Handler handler;

    public AliPay(Context context, Handler handler) {
        this.handler = handler;
    }

    public String pay(String orderInfo) {
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_PAY_RESULT, FAILED);
            handler.sendMessage(msg);
        }
        return FAILED;
    }
}
