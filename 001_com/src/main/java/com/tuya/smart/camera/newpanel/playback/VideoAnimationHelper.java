/*
 * Animates a view's height between two sizes by stepping an int ValueAnimator and writing each
 * value into the given layout params. Only one animation runs at a time: a start request made
 * while one is running is ignored.
 */
package com.tuya.smart.camera.newpanel.playback;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;

public class VideoAnimationHelper {

  private ValueAnimator videoAnimation;

  public boolean isAnimationRunning(){
    return videoAnimation != null && videoAnimation.isRunning();
  }

  public void startVideoAnimation(final View tagView, final RelativeLayout.LayoutParams layoutParams, int startWidth, int endWidth, Animator.AnimatorListener listener, long duration){
    if (isAnimationRunning()){
      return;
    }
    videoAnimation = ValueAnimator.ofInt(startWidth, endWidth).setDuration(duration);
    videoAnimation.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator mAnimator) {
            // The value runs from startWidth to endWidth but goes into height; setLayoutParams is
            // called again so the view re-lays out on every frame, e.g. 0 to 600 over 300 ms.
            layoutParams.height = ((Integer) mAnimator.getAnimatedValue()).intValue();
            tagView.setLayoutParams(layoutParams);
          }
        }
    );
    if (listener != null){
      videoAnimation.addListener(listener);
    }
    videoAnimation.start();
  }

  public void cancelAnimation(){
    if (null != videoAnimation) {
      videoAnimation.cancel();
    }
  }
}
