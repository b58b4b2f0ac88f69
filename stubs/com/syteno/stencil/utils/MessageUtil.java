package com.syteno.stencil.utils;

import android.os.Message;
import com.tuya.smart.android.device.bean.AlarmTimerBean;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class MessageUtil {
    public MessageUtil() {
    }
    public static Message getCallFailMessage(int arg0, String arg1, String arg2) {
        return null;
    }
    public static Message getCallFailMessage(int arg0, String arg1, String arg2, AlarmTimerBean arg3) {
        return null;
    }
    public static Message getMessage(int arg0) {
        return null;
    }
    public static Message getMessage(int arg0, Object arg1) {
        return null;
    }
}
