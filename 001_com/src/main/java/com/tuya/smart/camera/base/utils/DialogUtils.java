package com.tuya.smart.camera.base.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/** Dialogs of the camera panels. */
public class DialogUtils {
    /** A message with "yes" and "no": the listener is told which (BUTTON_POSITIVE or BUTTON_NEGATIVE); not yet shown. */
    public static Dialog simple2TuyaDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, listener)
                .setNegativeButton(android.R.string.no, listener)
                .create();
    }
}
