/*
 * Shows a dialog built from a title, a message and three button labels, or skips the dialog and
 * reports a cancel straight away. The result goes to the caller's DialogActionListener: the
 * positive button calls onConfirm, any other button calls onCancel(true), and a skipped dialog
 * calls onCancel(false). Dismissal is forwarded as well. release dismisses the dialog and clears
 * both the dialog and the listener.
 */
package com.tuya.smart.camera.newpanel.playback.action;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tuya.smart.camera.panelimpl.base.action.base.BaseActionAdapter;
import com.tuya.smart.utils.DialogUtil;

public class RecordCheckAdapter extends BaseActionAdapter<Dialog> {


  private AlertDialog alertDialog;

  private DialogActionListener listener;

  @Override
  public Dialog call(Object... param) {
    // Eight params are required, in order: show flag, context, title, message, two button labels,
    // cancel label and listener.
    if (null != action && null != param && param.length > 7) {
      boolean isShowDialog = (boolean) param[0];
      Context context = (Context) param[1];
      String title = (String) param[2];
      String msg = (String) param[3];
      String showMessage = (String) param[4];
      String hideMessage = (String) param[5];
      String cancel = (String) param[6];
      listener = (DialogActionListener) param[7];

      if (isShowDialog) {
        // The old dialog's dismiss listener is removed before closing it, so replacing the dialog
        // does not fire onDismiss for the caller.
        if (alertDialog != null && alertDialog.isShowing()) {
          alertDialog.setOnDismissListener(null);
          alertDialog.dismiss();
        }
        alertDialog = DialogUtil.customDialog(context, title, msg, showMessage, hideMessage, cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
              if (listener != null) {
                listener.onConfirm(which);
              }
            } else {
              if (listener != null) {
                // The boolean tells the listener whether the cancel came from a button (true) or
                // from skipping the dialog (false).
                listener.onCancel(true);
              }
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
          }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            if (listener != null) {
              listener.onDismiss(dialog);
            }

          }
        });
        alertDialog.show();
      }else{
        if (listener != null) {
          listener.onCancel(false);
        }
      }
    }
    return alertDialog;
  }

  @Override
  public Dialog cancel(Object... param) {
    if (alertDialog != null){
      alertDialog.dismiss();
    }
    return alertDialog;
  }

  @Override
  public Dialog update(Object... param) {
    return alertDialog;
  }

  @Override
  public boolean isWorking() {
    return alertDialog!= null && alertDialog.isShowing() ? true : false;
  }

  @Override
  public void release() {
    if (alertDialog != null){
      alertDialog.dismiss();
      alertDialog = null;
    }
    listener = null;
  }
}
