package com.tuya.smart.uispecs.component.toast;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the UI spec library's toast, which can't be had here: a platform toast. */
public class TYToast {
    /** Shows the text for Toast.LENGTH_SHORT or LENGTH_LONG. */
    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
