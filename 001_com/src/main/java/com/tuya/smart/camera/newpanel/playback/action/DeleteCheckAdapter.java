/*
 * Shows a confirm/cancel dialog and forwards its button results and its dismissal to a
 * DialogActionListener supplied by the caller. call builds a fresh dialog each time and closes any
 * earlier one first. cancel and release both dismiss it, and release also drops the dialog and
 * listener references. isWorking reports whether the current dialog is on screen.
 */
package com.tuya.smart.camera.newpanel.playback.action;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tuya.smart.camera.panelimpl.base.action.base.BaseActionAdapter;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

public class DeleteCheckAdapter extends BaseActionAdapter<Dialog> {

  private DialogActionListener listener;
  private Dialog mDialog;

  @Override
  public Dialog call(Object... param) {
    // call needs at least six params, in order: context, title, content, confirm text, cancel text
    // and listener. With fewer params, or with no action set, it shows nothing and returns the
    // current dialog, which may be null.
    if (null != action && null != param && param.length > 5) {
      if (mDialog != null) {
        mDialog.dismiss();
      }
      Context context = (Context) param[0];
      String title = (String) param[1];
      String content = (String) param[2];
      String confirm = (String) param[3];
      String cancel = (String) param[4];
      listener = (DialogActionListener) param[5];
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
      if (mDialog != null) {
        // Fires for any dismissal of the current dialog, including one from cancel().
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            // Dismiss events from a dialog that a later call has replaced no longer match mDialog,
            // so they are not forwarded.
            if (listener != null && dialog == mDialog){
              listener.onDismiss(dialog);
            }
          }
        });
        mDialog.show();
      }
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
  public boolean isWorking() {
    return mDialog!= null && mDialog.isShowing() ? true : false;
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
