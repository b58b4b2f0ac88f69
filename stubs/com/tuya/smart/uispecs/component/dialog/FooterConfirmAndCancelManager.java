package com.tuya.smart.uispecs.component.dialog;

import android.content.Context;

/**
 * Stand-in for the UI spec library's dialog footer, which can't be had here: cancel and confirm buttons
 * with their texts and colours; the listener's answer says whether its button closes the dialog.
 */
public class FooterConfirmAndCancelManager {
    final Context context;
    final String cancelText;
    final String confirmText;
    final BooleanConfirmAndCancelListener listener;
    Integer confirmColor;
    Integer cancelColor;

    public FooterConfirmAndCancelManager(Context context, String cancelText, String confirmText, BooleanConfirmAndCancelListener listener) {
        this.context = context;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.listener = listener;
    }

    public void setConfirmAndCancelColor(int confirmColor, int cancelColor) {
        this.confirmColor = confirmColor;
        this.cancelColor = cancelColor;
    }
}
