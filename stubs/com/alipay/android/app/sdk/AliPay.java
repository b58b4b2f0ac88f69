// Stand-in for the legacy Alipay SDK and its demo helpers (com.alipay, not in the served Alipay SDK): the synchronous payment call of the legacy SDK. No Alipay client or service is reachable here,
// so a payment never succeeds: both calls answer the failure status 4000.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

    private static final String FAILED = "resultStatus={4000};memo={Alipay is not available};result={}";

    public AliPay(Activity activity, Handler handler) {
    }

    public String pay(String orderInfo) {
        return FAILED;
    }

    public String payWeb(String orderInfo) {
        return FAILED;
    }
}
