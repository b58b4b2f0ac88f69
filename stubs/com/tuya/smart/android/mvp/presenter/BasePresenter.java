package com.tuya.smart.android.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tuya.smart.android.common.utils.SafeHandler;

/** Stand-in for the smart-home SDK's MVP presenter base, which can't be had here: it gets its models' messages in handleMessage. */
public class BasePresenter implements Handler.Callback {

    protected SafeHandler mHandler;

    public BasePresenter() {
        mHandler = new SafeHandler(this);
    }

    public BasePresenter(Context context) {
        this();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
