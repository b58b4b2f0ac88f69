package com.syteno.stencil.utils;

import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;

/**
 * Stand-in for the smart-home stencil base library's message helper (renamed package), which can't be
 * had here: builds the handler messages a model sends its presenter, what being the model's code and
 * obj a Result (the value, or the error code and message), as the SDK's BaseModel does.
 */
public class MessageUtil {

    public static Message getMessage(int what) {
        return getMessage(what, null);
    }

    public static Message getMessage(int what, Object value) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = new Result(value);
        return message;
    }

    public static Message getCallFailMessage(int what, String errorCode, String error) {
        return getCallFailMessage(what, errorCode, error, null);
    }

    /** A failure that also carries the value it concerns (such as the timer that wasn't deleted). */
    public static Message getCallFailMessage(int what, String errorCode, String error, Object value) {
        Result result = new Result(errorCode, error);
        result.obj = value;
        Message message = Message.obtain();
        message.what = what;
        message.obj = result;
        return message;
    }
}
