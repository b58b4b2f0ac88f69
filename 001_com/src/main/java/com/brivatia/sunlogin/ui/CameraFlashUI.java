/*
 * Shows a looping fade animation while the flash from CameraAddUI runs, and decides where to go
 * when it ends. The FlashManager comes from the shared object map, and this page listens for its
 * start and end events. mForward records the requested target: 1 opens TranPasswordUI and 0 goes
 * back, but only once onEndFlash arrives. Without a manager, mIsFlash is false and both actions
 * happen at once.
 */
package com.brivatia.sunlogin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.anim.AlphaAnimation;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.popup.CameraAddHelper;
import com.brivatia.sunlogin.system.FlashManager;
import com.brivatia.sunlogin.util.LogUtil;

public class CameraFlashUI extends FragmentUI implements View.OnClickListener, FlashManager.OnFlashListener {

	private static final String TAG = "CameraFlashUI";
	
	public static final String KEY_CAMERA_NAME = "KEY_CAMERA_NAME";
	public static final String KEY_KEYCODE = "key_keycode";
	public static final String KEY_FLASH_MANAGER = "KEY_FLASH_MANAGER";
	private View mView;
	private FlashManager mFlashManager;
	private AlphaAnimation mAlphaAnimation;
	private CameraAddHelper mHelper;
	private ImageView mAnimImageView;
	/**
	 * Starts true because CameraAddUI only opens this page after the flash has started.
	 */
	private boolean mIsFlash = true;
	/**
	 * Chosen target for onEndFlash: 1 means the password page, 0 means back.
	 */
	private int mForward = 0;
	private int updatePassword;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken out of the map so the manager is handed over once; it may be null if nothing was
		// stored.
		mFlashManager = (FlashManager) getObjectMap().getAndRemove(KEY_FLASH_MANAGER);
		updatePassword = getArguments().getInt(CameraDetailUI.UPDATE_PASSWORD);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mView == null) {
			mView = getLayoutInflater().inflate(R.layout.camera_flash_ui, container, false);
			initView(mView);
			initEvent(mView);
		}
		return mView;
	}

	private void initView(View mView) {
		TextView title = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
		if (updatePassword == 1 ) {
			title.setText(R.string.cameradetail_update_password);
		}else {
			title.setText(R.string.cameraadd_title);
		}
		TextView right = (TextView) mView.findViewById(R.id.g_headtitle_right_button);
		right.setVisibility(View.GONE);
		
		//点击切换密码摄像头页面
		TextView transview = (TextView) mView.findViewById(R.id.cameraadd_prop_textview);
		transview.setOnClickListener(this);
		
		//帮助页面
		View helpview = mView.findViewById(R.id.camreaadd_tohelp_button);
		helpview.setOnClickListener(this);
		
		//loading动画
		mAnimImageView = (ImageView) mView.findViewById(R.id.cameraadd_anim_imageview);
		AlphaAnimation alpha = new AlphaAnimation();
		alpha.setDuration(1000);
		alpha.setRepeatCount(-1);
		mAnimImageView.startAnimation(alpha);
		mAlphaAnimation = alpha;
		
	}
	
	private void initEvent(View mView) {
		if (mFlashManager != null) {
			mFlashManager.addOnFlashListener(this);
		} else {
			// With no manager there is no flash to stop, so clicks and back act directly.
			mIsFlash = false;
		}
		
	}
	
	@Override
	protected boolean onLeftClick() {
		// The header's left button behaves exactly like the back key.
		return onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camreaadd_tohelp_button:
			if (mHelper == null) {
				mHelper = new CameraAddHelper(getActivity());
			}
			mHelper.show(mView);
			break;
		case R.id.cameraadd_prop_textview:
			// While flashing, the page only stops the flash and records the target; onEndFlash
			// then opens TranPasswordUI.
			if (mIsFlash) {
				mForward = 1;
				mAlphaAnimation.cancel();
				mAlphaAnimation.reset();
				mFlashManager.stopFlash();
			} else {
				startFragment(TranPasswordUI.class, new Bundle(getArguments()));
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onBackPressed() {
		// Returning true without calling the superclass keeps this page open until onEndFlash
		// calls backFragment.
		boolean ret = true;
		if (mHelper != null && mHelper.isShowing()) {
			mHelper.dismiss();
		} else {
			if (mIsFlash) {
				mForward = 0;
				mFlashManager.stopFlash();
			} else {
				ret = super.onBackPressed();
			}
		}
		return ret;
	}
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener is removed so the manager no longer calls a destroyed fragment.
		if (mFlashManager != null) {
			mFlashManager.removeOnFlashListener(this);
		}
	}
	
	@Override
	public void onStartFlash(FlashManager flashManager) {
		mIsFlash = true;
	}

	@Override
	public void onEndFlash(FlashManager flashManager) {
		LogUtil.v(TAG, "onEndFlash()");
		// Cleared first so later clicks and back act directly.
		mIsFlash = false;
		if (1 == mForward) {
			//闪屏动画结束，切换到密码摄像头页面
			startFragment(TranPasswordUI.class, new Bundle(getArguments()));
		} else if (0 == mForward) {
			//通知闪屏动画结束，返回前一页面
			backFragment();
		}
		
	}

}
