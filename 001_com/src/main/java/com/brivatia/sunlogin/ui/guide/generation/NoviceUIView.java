/*
 * Shows the first-run guide that lets the user pick a PC, Android or KVM device to add, logging a
 * statistics event for each choice. Skipping the guide clears the `is_guide_show` preference and
 * returns with `IS_SHOW_NOVICE_GUIDE` set. The light status mode is applied while the page is
 * resumed and reverted on pause.
 */
package com.brivatia.sunlogin.ui.guide.generation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.ui.guide.android.GuideAndroidInstallUI;
import com.brivatia.sunlogin.ui.guide.kvm.KvmPrepareAddUIView;
import com.brivatia.sunlogin.ui.guide.kvm.KvmPrepareConnectUI;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 新手引导页
 */
public class NoviceUIView extends FragmentUI implements View.OnClickListener {

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The root view is inflated and wired only once and reused afterwards.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.popwindow_host_guide_add,
					container, false);

			initView(rootView);
		}

		return rootView;
	}

	private void initView(View rootView) {
		rootView.findViewById(R.id.btn_guide_skip).setOnClickListener(this);
		rootView.findViewById(R.id.layout_remote_pc).setOnClickListener(this);
		rootView.findViewById(R.id.layout_remote_android).setOnClickListener(
				this);
		rootView.findViewById(R.id.layout_remote_kvm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_guide_skip) {
			StatisticUtil.onEvent(getActivity(), "_add_guide_close");
			// Only the skip button clears this preference. Pressing back returns the same bundle
			// but leaves the preference untouched.
			SPUtils.putBoolean("is_guide_show", false, getActivity());
			goBack();
		} else if (id == R.id.layout_remote_pc) {
			StatisticUtil.onEvent(getActivity(), "_add_guide_pc");
			startFragment(HostAddSwitchUI.class, null, 2);
		} else if (id == R.id.layout_remote_android) {
			StatisticUtil.onEvent(getActivity(), "_add_guide_android");
			startFragment(GuideAndroidInstallUI.class, null);
		} else if (id == R.id.layout_remote_kvm) {
			// Customised packages take a separate KVM path with its own event. They return early,
			// so this branch records its own click tracking and the click is tracked once.
			if (getPackageConfig().isCustomed()) {
				StatisticUtil.onEvent(getActivity(), "_add_kk_device_understand_kk");
				startFragment(KvmPrepareConnectUI.class, null);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			StatisticUtil.onEvent(getActivity(), "_add_guide_kk");
			startFragment(KvmPrepareAddUIView.class, null);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void goBack() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("IS_SHOW_NOVICE_GUIDE", true);
		// The flag in the result bundle tells the previous page that it came back from this guide.
		backFragment(bundle);
	}

	@Override
	public boolean onBackPressed() {
		goBack();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		setLightMode();
	}

	@Override
	public void onPause() {
		super.onPause();
		setDefaultMode();
	}
}
