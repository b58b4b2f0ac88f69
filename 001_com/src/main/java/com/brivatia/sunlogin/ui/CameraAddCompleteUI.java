/*
 * Shows the final page after a camera is added: the header gets a Complete button and no back
 * button, and the message shows the camera name taken from the fragment arguments in its own
 * color. Pressing Complete pops five fragments in a row and reports the click as handled.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;

public class CameraAddCompleteUI extends FragmentUI {

	private View mView, headtitle;
	private Activity mActivity;
	// 完成信息
	private TextView completeMsg;
	//摄像机名称
	private String cameraName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// The arguments must carry the name under this key; initView formats it into the message
		// and measures its length.
		cameraName = getArguments().getString("KEY_CAMERA_NAME");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated with no parent and kept, so later onCreateView calls return the
		// same hierarchy.
		if (mView == null) {
			mView = getLayoutInflater().inflate(R.layout.camera_add_complete,
					null, false);
			initView(mView);
		}
		return mView;
	}
	
	private void initView(View mView) {

		headtitle = mView.findViewById(R.id.g_headtitle_complete);
		Button btn_back = (Button) headtitle
				.findViewById(R.id.g_headtitle_leftback_button);
		TextView title = (TextView) headtitle
				.findViewById(R.id.g_headtitle_title_textview);
		Button btn_complete = (Button) headtitle
				.findViewById(R.id.g_headtitle_right_button);
		btn_back.setVisibility(View.GONE);
		btn_complete.setVisibility(View.VISIBLE);
		title.setText(mActivity.getString(R.string.tranPwd));
		btn_complete.setText(mActivity.getString(R.string.Complete));
		
		completeMsg = (TextView)mView.findViewById(R.id.add_complete_msg);
		String format = mActivity.getString(R.string.CameraAddComplete);
		// The colored span starts where "%s" sits in the format and runs for the name's length,
		// e.g. format "Camera %s added" with name "Door" gives start 7 and a span from 7 to 11.
		// This holds only if formatting leaves the text before "%s" unchanged.
		int start = format.indexOf("%s");
		SpannableString ss = new SpannableString(String.format(format, cameraName));
		int length = cameraName.length();
		ss.setSpan(
				new ForegroundColorSpan(mActivity.getResources().getColor(R.color.CameraName))
				, start, start+length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		completeMsg.setText(ss);
	}
	
	@Override
	protected boolean onRightClick() {
		backFragment();
		backFragment();
		backFragment();
		backFragment();
		backFragment();
		return true;
	}

}
