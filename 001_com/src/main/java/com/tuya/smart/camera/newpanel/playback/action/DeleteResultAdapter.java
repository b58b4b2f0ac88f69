/*
 * Shows a confirm/cancel dialog and passes the chosen button to a DialogActionListener supplied by
 * the caller. Unlike DeleteCheckAdapter, it sets no dismiss listener, so listener.onDismiss is
 * never called from here. Each call replaces any earlier dialog, and release dismisses it and
 * clears both references.
 */
package com.tuya.smart.camera.newpanel.playback.action;

import android.app.Dialog;
import android.content.Context;

import com.tuya.smart.camera.panelimpl.base.action.base.BaseActionAdapter;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

public class DeleteResultAdapter extends BaseActionAdapter<Dialog> {

  private DialogActionListener listener;
  private Dialog mDialog;

  @Override
  public Dialog call(Object... param) {
    // At least six params are needed: context, title, content, confirm label, cancel label and
    // listener. Otherwise nothing is shown and the current dialog is returned.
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
      // If the helper returns no dialog, show is skipped and mDialog stays null, so isWorking
      // reports false.
      if (mDialog != null) {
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
  public Dialog update(Object... param) {
    return mDialog;
  }

  @Override
  public boolean isWorking() {
    return mDialog!= null && mDialog.isShowing() ? true : false;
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
