/*
 * Guide page that shows an animated picture of installing the desktop side. Tapping the install
 * area opens GuidePcBindRequestUI. Time spent on the page is reported to analytics in onResume and
 * onPause.
 */
package com.brivatia.sunlogin.ui.guide.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.umeng.analytics.MobclickAgent;

/**
 * PC端安装远程向导页UI.
 * 
 */

public class GuidePcInstallTipUI extends FragmentUI implements View.OnClickListener {
	private View rootView;
	private Activity mActivity;
	private ImageView img_pc_gif;
	private LinearLayout layout_pc_install;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is kept here because initView passes it to Glide.
		mActivity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is reused if the view is recreated, but initView runs again each time.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.guide_pc_install_tips, container, false);
		}
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		img_pc_gif = (ImageView) rootView.findViewById(R.id.img_pc_gif);
		layout_pc_install = (LinearLayout) rootView.findViewById(R.id.layout_pc_install);
		layout_pc_install.setOnClickListener(this);
		// DiskCacheStrategy.DATA caches the source data of the animated drawable on disk instead
		// of decoded frames.
		Glide.with(mActivity)
		.load(R.drawable.guide_pc_gif)
		.diskCacheStrategy(DiskCacheStrategy.DATA)
		.into(img_pc_gif);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_pc_install:
			startFragment(GuidePcBindRequestUI.class, null);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GuidePcInstallTipUI"); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GuidePcInstallTipUI");
	}

}
