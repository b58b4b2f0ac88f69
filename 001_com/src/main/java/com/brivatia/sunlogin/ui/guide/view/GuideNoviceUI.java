/*
 * Shows the first-run guide where the user picks a device kind to add or skips the guide. Each of
 * the three choices logs an analytics event and opens the matching setup page. Skip logs its own
 * event, stores "is_guide_show" as false and goes back. onResume and onPause start and end the
 * page timing for analytics.
 */
package com.brivatia.sunlogin.ui.guide.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 新手引导页面
 */
public class GuideNoviceUI extends FragmentUI implements View.OnClickListener {

	private Button btn_guide_skip;
	private RelativeLayout layout_remote_pc;
	private RelativeLayout layout_remote_android;
	private RelativeLayout layout_remote_kvm;
	private View rootView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is inflated once and reused, while the listeners are bound again on each
		// creation.
		if(rootView==null){
            rootView=inflater.inflate(R.layout.popwindow_host_guide_add, container, false);
        }
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		btn_guide_skip = (Button) rootView.findViewById(R.id.btn_guide_skip);
		layout_remote_pc = (RelativeLayout) rootView
				.findViewById(R.id.layout_remote_pc);
		layout_remote_android = (RelativeLayout) rootView
				.findViewById(R.id.layout_remote_android);
		layout_remote_kvm = (RelativeLayout) rootView
				.findViewById(R.id.layout_remote_kvm);
		btn_guide_skip.setOnClickListener(this);
		layout_remote_pc.setOnClickListener(this);
		layout_remote_android.setOnClickListener(this);
		layout_remote_kvm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.btn_guide_skip:
			StatisticUtil.onEvent(getActivity(), "_add_guide_close"); 
			//设置引导页面结束
			SPUtils.putBoolean("is_guide_show", false, getActivity());
			backFragment();
			break;
		case R.id.layout_remote_pc:
			StatisticUtil.onEvent(getActivity(), "_add_guide_pc"); 
			// The setup pages are opened with no arguments.
			startFragment(GuidePcInstallTipUI.class, null);
			break; 
		case R.id.layout_remote_android:
			StatisticUtil.onEvent(getActivity(), "_add_guide_android"); 
			startFragment(GuideAndroidInstallUI.class, null);
			break;
		case R.id.layout_remote_kvm:
			StatisticUtil.onEvent(getActivity(), "_add_guide_kk"); 
			startFragment(GuideKvmBuyUI.class, null);
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GuideNoviceUI"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GuideNoviceUI");
	}

}
