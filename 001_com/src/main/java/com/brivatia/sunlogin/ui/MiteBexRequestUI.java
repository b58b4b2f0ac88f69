/*
 * Shows the access-request layout as its own screen, inflated once and cached in mView. The
 * header's right button has this fragment as its click listener, but onClick does nothing. Going
 * back happens in onRightClick, which leaves this screen with a fade.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;

public class MiteBexRequestUI extends FragmentUI implements View.OnClickListener{
	
	private Activity mActivity;
	private View mView;
	private Button SwitchButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(mView==null){
			mView=getLayoutInflater().inflate(R.layout.fast_code_request, null);
			initView(mView);
		}
		return mView;
	}

	public void initView(View mView){
		SwitchButton=(Button) mView.findViewById(R.id.g_headtitle_right_button);
		SwitchButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
	}
	/**
	 * 右键点击，返回上一界面
	 */
	@Override
	protected boolean onRightClick() {
		backFragment();
		// Sets the fade animations for the activity's next transition, which is the one
		// backFragment triggers.
		mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		return true;
	}

}
