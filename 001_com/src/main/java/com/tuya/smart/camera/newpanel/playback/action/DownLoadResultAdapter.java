/*
 * Shows a confirm/cancel dialog and hands the chosen button to a DialogActionListener supplied by
 * the caller. It keeps one dialog at a time and replaces it on each call. cancel dismisses the
 * dialog, and release dismisses it and also forgets both the dialog and the listener.
 */
package com.tuya.smart.camera.newpanel.playback.action;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.tuya.smart.camera.panelimpl.base.action.base.BaseActionAdapter;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

public class DownLoadResultAdapter extends BaseActionAdapter<Dialog> {


  private Dialog mDialog;

  private DialogActionListener listener;


  @Override
  public boolean isWorking() {
    return mDialog!= null && mDialog.isShowing() ? true : false;
  }

  @Override
  public Dialog call(Object... param) {
    // Logs the action, the param count (0 when param is null) and the array reference on every
    // call, whether or not a dialog is then shown.
    Log.e("jdoe", "call: "+action+" "+(param == null ? 0 : param.length)+" "+param);
    // Six params are needed: context, title, content, confirm text, cancel text and listener. With
    // fewer, the existing dialog, or null, is returned.
    if (null != action && null != param && param.length > 5) {
      Context context = (Context) param[0];
      String title = (String) param[1];
      String content = (String) param[2];
      String confirm = (String) param[3];
      String cancel = (String) param[4];
      listener = (DialogActionListener) param[5];
      if (mDialog != null) {
        mDialog.dismiss();
      }
      mDialog = FamilyDialogUtils.showConfirmAndCancelDialog(context, title, content, confirm, cancel, new BooleanConfirmAndCancelListener() {
        @Override
        public boolean onConfirm(Object dialog) {
          if (listener != null){
            return listener.onConfirm(dialog);
          }
          return true;
        }

        @Override
        public boolean onCancel(Object dialog) {
          if (listener != null){
            return listener.onCancel(dialog);
          }
          return true;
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
      mDialog.dismiss();
      mDialog = null;
    }
    listener = null;
  }
}
