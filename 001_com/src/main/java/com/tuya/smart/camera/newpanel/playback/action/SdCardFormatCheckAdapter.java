/*
 * Shows a simple one-message dialog and calls the caller's DialogActionListener.onConfirm only
 * when the positive button is pressed; other buttons are not reported to the listener. Each call
 * dismisses and replaces the previous dialog. release cancels the dialog rather than dismissing
 * it, then clears both references.
 */
package com.tuya.smart.camera.newpanel.playback.action;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tuya.smart.camera.base.utils.DialogUtils;
import com.tuya.smart.camera.panelimpl.base.action.base.BaseActionAdapter;

public class SdCardFormatCheckAdapter extends BaseActionAdapter<Dialog> {


    private Dialog mDialog;

    private DialogActionListener listener;

    @Override
    public boolean isWorking() {
        return mDialog!= null && mDialog.isShowing() ? true : false;
    }

    @Override
    public Dialog call(Object... param) {
        // Expects context, message text and listener as the first three params; with a shorter
        // array or no action set, nothing is shown.
        if (null != action && null != param && param.length > 2) {
            Context context = (Context) param[0];
            String msg = (String) param[1];
            listener = (DialogActionListener) param[2];
            if (mDialog != null) {
                mDialog.dismiss();
            }
            mDialog = DialogUtils.simple2TuyaDialog(context, msg, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE && listener!= null) {
                        listener.onConfirm(dialog);
                    }
                    // Every click, positive or not, is passed to the analytics tracker after the
                    // listener check.
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            mDialog.show();
        }
        return mDialog;
    }

    @Override
    public Dialog cancel(Object... param) {
        if (mDialog != null){
            mDialog.dismiss();
        }
        return mDialog;
    }

    @Override
    public Dialog update(Object... param) {
        return mDialog;
    }

    @Override
    public void release() {
        if (mDialog != null){
            mDialog.cancel();
            mDialog = null;
        }
        listener = null;
    }
}
