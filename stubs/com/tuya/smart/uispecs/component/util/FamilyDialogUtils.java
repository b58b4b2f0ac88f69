package com.tuya.smart.uispecs.component.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;

/**
 * Stand-in for the UI spec library's dialogs, which can't be had here: platform alert dialogs with the
 * given title, message or view and buttons. A BooleanConfirmAndCancelListener's answer says whether its
 * button closes the dialog.
 */
public class FamilyDialogUtils {

    /** A list of choices; the one touched is told by its index. */
    public static void showBottomChooseDialog(Context context, String[] items, SingleChooseListener listener) {
        new AlertDialog.Builder(context)
                .setItems(items, (d, which) -> listener.onChoose(which))
                .setOnCancelListener(d -> listener.onCancelClick())
                .show();
    }

    /** Confirm and cancel with their texts and colours (null: the platform's). */
    public static Dialog showBottomConfirmAndCancelDialog(Context context, String title, String message, String confirmText,
                                                          String cancelText, Integer confirmColor, Integer cancelColor,
                                                          boolean cancelable, BooleanConfirmAndCancelListener listener) {
        AlertDialog dialog = show(context, title, message, null, confirmText, cancelText, cancelable, listener);
        if (confirmColor != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(confirmColor);
        }
        if (cancelColor != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
        }
        return dialog;
    }

    public static void showConfirmAndCancelDialog(Context context, String title, String message, ConfirmAndCancelListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onConfirmClick())
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onCancelClick())
                .show();
    }

    public static Dialog showConfirmAndCancelDialog(Context context, String title, String message, String confirmText,
                                                    String cancelText, BooleanConfirmAndCancelListener listener) {
        return show(context, title, message, null, confirmText, cancelText, true, listener);
    }

    public static void showConfirmAndCancelDialog(Context context, String title, String message, String confirmText,
                                                  String cancelText, boolean cancelable, BooleanConfirmAndCancelListener listener) {
        show(context, title, message, null, confirmText, cancelText, cancelable, listener);
    }

    /** The given view under the title (and message, when there is one), with confirm and cancel. */
    public static Dialog showCustomDialog(Context context, String title, String message, String confirmText, String cancelText,
                                          View content, BooleanConfirmAndCancelListener listener) {
        return show(context, title, message, content, confirmText, cancelText, true, listener);
    }

    private static AlertDialog show(Context context, String title, String message, View content, String confirmText,
                                    String cancelText, boolean cancelable, BooleanConfirmAndCancelListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(content)
                .setCancelable(cancelable)
                .setPositiveButton(confirmText, null)
                .setNegativeButton(cancelText, null)
                .create();
        dialog.show();
        Button confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        confirm.setOnClickListener(v -> {
            if (listener.onConfirm(dialog)) {
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(v -> {
            if (listener.onCancel(dialog)) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public interface ConfirmAndCancelListener {
        void onCancelClick();

        void onConfirmClick();
    }

    public interface SingleChooseListener {
        void onCancelClick();

        void onChoose(int position);
    }
}
