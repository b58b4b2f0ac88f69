/*
 * Provides a loading popup whose image rotates while it is shown. onInitView prepares the image
 * and the rotation animation and makes the popup let touches through. show centers the popup over
 * a parent view and showDown anchors it below one, and both start the animation first. dismiss
 * stops the animation before the popup closes.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.UIUtils;

public class WebLoadingPopup extends WebPopup implements View.OnTouchListener {
	private View mView;
	private Animation animation;
	private ImageView iv_loading_petal;
	public WebLoadingPopup(Context context) {
		super(context, R.layout.app_loading);
	}
	
	public WebLoadingPopup(Context context, boolean isBottomShow) {
		super(context, R.layout.app_loading, isBottomShow);
	}

	@Override
	protected void onInitView(View view) {
		mView = view;
		
		iv_loading_petal = (ImageView) mView.findViewById(R.id.iv_loading_petal);
		// When the package string resource is "1", the heart image is hidden and the petal image
		// gets the special drawable; -1 is RelativeLayout's true value, which centers it in its
		// parent.
		if (view.getContext().getResources().getString(R.string.package_isSpecialPackage).equals("1")) {
			mView.findViewById(R.id.iv_loading_heart).setVisibility(View.GONE);
			iv_loading_petal.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.special_loading));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
	        		RelativeLayout.LayoutParams.WRAP_CONTENT);
	        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
	        iv_loading_petal.setLayoutParams(params);
		}
		animation  = AnimationUtils.loadAnimation(UIUtils.getContext(), R.anim.loading_rotate);
		
		// The popup is not touchable, and the interceptor below returns false without consuming
		// events, so the popup does not handle touches itself.
		setTouchable(false);
		setTouchInterceptor(this);

		super.onInitView(view);
	}
	
	@Override
	public void show(View parent) {
		// Relies on onInitView having set the image and the animation; showDown has the same
		// precondition.
		iv_loading_petal.startAnimation(animation);
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	public void showDown(View parent){
		iv_loading_petal.startAnimation(animation);
	showAsDropDown(parent);
}
	@Override
	public void dismiss() {
		if(animation != null) animation.cancel();
		super.dismiss();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
