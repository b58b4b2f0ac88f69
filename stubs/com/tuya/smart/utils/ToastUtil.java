package com.tuya.smart.utils;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the module framework's toast helper (the vendor's code can't be had here): shows the message, a string id or text. */
public class ToastUtil {
    public ToastUtil() {
    }
    public static void shortToast(Context context, Object message) {
        show(context, message, Toast.LENGTH_SHORT);
    }
    public static void showToast(Context context, Object message) {
        show(context, message, Toast.LENGTH_LONG);
    }
    private static void show(Context context, Object message, int duration) {
        CharSequence text = message instanceof Integer ? context.getText((Integer) message) : String.valueOf(message);
        Toast.makeText(context, text, duration).show();
    }
}
