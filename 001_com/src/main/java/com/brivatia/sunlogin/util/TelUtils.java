/*
 * Shows a confirmation dialog with a phone number. When the user taps call and CALL_PHONE is
 * already granted, it starts a direct ACTION_CALL; otherwise it shows a toast.
 */
package com.brivatia.sunlogin.util;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import androidx.core.app.ActivityCompat;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.utils.UIUtils;

/**
 * 拨打电话的Util
 */

public class TelUtils {

    public static void tel(String phoneNumber,final Context context){
        CustomDialog callDialog=null;
        String message;
        // Strips a leading "tel:" so the dialog shows the bare number, e.g. "tel:123" becomes
        // "123"; a null phoneNumber throws here.
        if(phoneNumber.startsWith("tel:")) {
            message = phoneNumber.substring(4);
        }else{
            message=phoneNumber;
        }
        callDialog = new CustomDialog(context);
        //设置自定义dialog
        callDialog.setTitleText(context.getString(R.string.g_dialog_title));
        callDialog.setMessageText(message);
        // Anonymous listeners can only capture effectively final locals, hence the final copies of
        // message and of the dialog below.
        final String finalMessage = message;
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //已获得拨打电话权限时直接拨打，否则提示
                if(ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)==
                        PackageManager.PERMISSION_GRANTED){
                    // Reached only when CALL_PHONE is already granted, since the permission is
                    // checked but never requested here. The prefix stripped above is re-added so
                    // the Uri carries exactly one "tel:".
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + finalMessage));
                    context.startActivity(intent);
                }else{
                    UIUtils.showSingleToast(R.string.call_permission_fail,context);
                }
            }
        };
        final CustomDialog finalCallDialog = callDialog;
        DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; no call is placed and no toast is shown.
                if (finalCallDialog.isShowing()) {
                    finalCallDialog.dismiss();
                }
            }
        };
        callDialog.setPositiveButton(context.getString(R.string.call), listener);
        callDialog.setNegativeButton(context.getString(R.string.Cancel),listener1);
        if(!callDialog.isShowing()){
            callDialog.show();
        }
    }
}
