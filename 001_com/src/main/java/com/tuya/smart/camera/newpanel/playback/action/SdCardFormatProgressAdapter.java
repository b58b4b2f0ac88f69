/*
 * Shows a progress dialog that the user cannot cancel and fills it through update. Only one view
 * exists at a time. update passes a progress value and a long total to the view. cancel hides and
 * destroys the view, while release only destroys it. Every method returns null.
 */
package com.tuya.smart.camera.newpanel.playback.action;

import android.content.Context;

import com.tuya.smart.camera.panelimpl.base.action.base.BaseActionAdapter;
import com.tuya.smart.uispecs.component.ProgressView;

public class SdCardFormatProgressAdapter extends BaseActionAdapter {

  public ProgressView sdcardProgressView;


  @Override
  public boolean isWorking() {
    if (sdcardProgressView != null){
      return sdcardProgressView.isShow();
    }
    return false;
  }

  @Override
  public Object call(Object... param) {
    // Needs context and tip text. While a view exists, call returns
    // without showing anything; cancel and release clear it.
    if (null != action && null != param && param.length > 1) {
      if (sdcardProgressView != null){
        return null;
      }
      Context context = (Context) param[0];
      String desc = (String) param[1];
      sdcardProgressView = new ProgressView(context);
      // Made non-cancellable so the dialog stays up until cancel or release removes it.
      sdcardProgressView.setDialogCannotCancel();
      sdcardProgressView.showTip(desc);
      sdcardProgressView.showDialog();
    }
    return null;
  }

  @Override
  public Object cancel(Object... param) {
    if (sdcardProgressView != null){
      sdcardProgressView.hideDialog();
      sdcardProgressView.onDestroy();
      sdcardProgressView = null;
    }
    return null;
  }

  @Override
  public Object update(Object... param) {
    if (sdcardProgressView != null && param != null && param.length > 1){
      int progress = (int) param[0];
      // param[1] must be boxed as a Long; an Integer here fails the cast with a
      // ClassCastException.
      long total = (long) param[1];
      sdcardProgressView.showProgress(progress,total);
    }
    return null;
  }

  @Override
  public void release() {
    if (sdcardProgressView != null){
      sdcardProgressView.onDestroy();
      sdcardProgressView = null;
    }
  }
}
