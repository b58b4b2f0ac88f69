/*
 * Runs Runnables on the main thread after a delay, keyed by an integer action type so pending ones
 * can be cancelled by type. The handler is created on the first post, and onDestroy drops every
 * pending message and the handler itself, so a later post builds a new one.
 */
package com.tuya.smart.camera.newpanel.playback;

import android.os.Looper;
import android.os.Message;

import com.tuya.smart.android.common.utils.SafeHandler;

public class HandlerActionHelper {

  private SafeHandler safeHandler;

  private void createHandler() {
    safeHandler = new SafeHandler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // msg.obj always holds a Runnable here, because postAction is the only place that sends to
        // this private handler.
        Runnable r = (Runnable) msg.obj;
        r.run();
      }
    };

  }


  public void postAction(int actionType, Runnable r, long delay) {
    Message msg = Message.obtain();
    msg.what = actionType;
    msg.obj = r;
    if (safeHandler == null) {
      createHandler();
    }
    safeHandler.sendMessageDelayed(msg, delay);
  }

  public void cancelAction(int actionType) {
    if (safeHandler != null) {
      safeHandler.removeMessages(actionType);
    }
  }

  public void onDestroy() {
    if (safeHandler != null) {
      safeHandler.removeCallbacksAndMessages(null);
      safeHandler = null;
    }
  }

}
