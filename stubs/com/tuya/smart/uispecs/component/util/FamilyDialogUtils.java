package com.tuya.smart.uispecs.component.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class FamilyDialogUtils {
    public FamilyDialogUtils() {
    }
    public static void showBottomChooseDialog(Context arg0, String[] arg1, FamilyDialogUtils.SingleChooseListener arg2) {
    }
    public static Dialog showBottomConfirmAndCancelDialog(Activity arg0, String arg1, String arg2, Object arg3, Object arg4, Object arg5, Object arg6, boolean arg7, BooleanConfirmAndCancelListener arg8) {
        return null;
    }
    public static void showConfirmAndCancelDialog(Object arg0, String arg1, String arg2, Object arg3) {
    }
    public static Dialog showConfirmAndCancelDialog(Context arg0, String arg1, String arg2, String arg3, String arg4, BooleanConfirmAndCancelListener arg5) {
        return null;
    }
    public static void showConfirmAndCancelDialog(Context arg0, String arg1, String arg2, Object arg3, Object arg4, boolean arg5, BooleanConfirmAndCancelListener arg6) {
    }
    public static Dialog showCustomDialog(Context arg0, Object arg1, Object arg2, Object arg3, Object arg4, View arg5, Object arg6) {
        return null;
    }
    public static void showInputNotEmptyDialog(Activity arg0, Object arg1, String arg2, String arg3, String arg4, Object arg5, Object arg6, FamilyDialogUtils.SaveListener arg7) {
    }

    public interface ConfirmAndCancelListener {
        void onCancelClick();
        void onConfirmClick();
    }

    public interface ConfirmListener {
        void onConfirmClick();
    }

    public interface SaveListener {
        void onCancel();
        boolean onConfirm(String arg0);
    }

    public interface SingleChooseListener {
        void onCancelClick();
        void onChoose(int arg0);
    }
}
