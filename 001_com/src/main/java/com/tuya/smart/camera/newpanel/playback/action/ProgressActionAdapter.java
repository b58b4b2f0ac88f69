/*
 * Shows a progress dialog backed by a CloudProgressView and moves its bar as progress arrives.
 * call creates the view once and reuses it, and update pushes a percentage and a text. cancel and
 * release both destroy the view, so the next call builds a new one. isWorking reports the view's
 * own shown state.
 */
package com.tuya.smart.camera.newpanel.playback.action;

import android.app.Dialog;
import android.content.Context;

import com.tuya.smart.camera.panelimpl.base.action.base.BaseActionAdapter;
import com.tuya.smart.camera.uiview.view.CloudProgressView;

public class ProgressActionAdapter extends BaseActionAdapter<Dialog> {

  public CloudProgressView mProgressView;

  private Dialog mDialog;
  private boolean isShow = false;

  private DialogActionListener listener;

  @Override
  public boolean isWorking() {
    if (mProgressView != null){
      return mProgressView.isShow();
    }
    return false;
  }

  @Override
  public Dialog call(Object... param) {
    // Params are context, type and listener. Type 1 adds a cancel button wired to the listener;
    // any other value shows the dialog without one.
    if (null != action && null != param && param.length > 2) {
      Context context = (Context) param[0];
      int downloadType = (int) param[1];
      listener = (DialogActionListener) param[2];
      if (mProgressView == null) {
        mProgressView = new CloudProgressView(context);
      }
      // The view is hidden and its cancel button turned off first, so a reused view does not keep
      // state from an earlier call.
      mProgressView.hideDialog();
      mProgressView.isShowCancel(false);
      if (downloadType == 1) {
        mProgressView.isShowCancel(true);
        mProgressView.setOnCancelListener(new CloudProgressView.OnCancelListener() {
          @Override
          public void onCancel() {
            if (listener != null) {
              listener.onCancel(this);
            }
            mProgressView.onDestroy();
          }
        });
      }
      mDialog = mProgressView.getAlertDialog();
      mProgressView.showDialog();
    }
    return mDialog;
  }

  @Override
  public Dialog cancel(Object... param) {
    if (mProgressView != null) {
      mProgressView.onDestroy();
      mProgressView = null;
      mDialog = null;
    }
    return mDialog;
  }

  @Override
  public Dialog update(Object... param) {
    if (mProgressView != null && param != null && param.length > 1){
      int progress = (int) param[0];
      String desc = (String) param[1];
      mProgressView.setProgressWithAnimation(progress,desc);
    }
    return mDialog;
  }

  @Override
  public void release() {
    if (mProgressView != null) {
      mProgressView.onDestroy();
      mProgressView = null;
    }
    mDialog = null;
  }
}
