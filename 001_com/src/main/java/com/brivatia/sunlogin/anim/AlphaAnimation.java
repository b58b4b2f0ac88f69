/*
 * Fades a view out and back in: alpha falls linearly from 1 to 0 over the first half and rises
 * back to 1 over the second, without touching the matrix or bounds.
 */
package com.brivatia.sunlogin.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AlphaAnimation extends Animation {

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		boolean inAlpha;
		// For example, time 0.25 gives 1 − 0.5 = 0.5, and 0.75 gives (0.25)·2 = 0.5.
		inAlpha = interpolatedTime < 0.5f;
		if(inAlpha){//透明度逐渐变小，这样可实移图片逐渐变透明
			t.setAlpha(1.0f - (interpolatedTime * 2.0f));
		} else {//透明度逐渐变大，这样可实现图片逐渐显示
			t.setAlpha(0.0f + (1.0f * (interpolatedTime - 0.5f) * 2.0f));
		}
	}

	@Override
	public boolean willChangeTransformationMatrix() {
		return false;
	}

	@Override
	public boolean willChangeBounds() {
		return false;
	}

}
