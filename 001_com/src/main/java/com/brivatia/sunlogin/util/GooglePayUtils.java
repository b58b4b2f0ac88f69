/*
 * Holds a context and a GooglePayBean but starts no payment; pay only reports a cancellation.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;

import com.brivatia.sunlogin.bean.googlepay.GooglePayBean;
import com.brivatia.sunlogin.interfaces.ConsumeAsyncListener;

public class GooglePayUtils {
    private Context mContext;
    private GooglePayBean payBean;

    public GooglePayUtils(Context context, GooglePayBean payBean) {
        this.mContext = context;
        this.payBean = payBean;
    }

    public void pay(ConsumeAsyncListener consumeAsyncListener) {
        if (consumeAsyncListener != null) {
            // Reports cancellation with code 0 at once; a null listener gets no callback.
            consumeAsyncListener.onCancel(0);
        }
    }
}
