/*
 * Shows the add-host guide page with two entry points: adding a host normally or adding it by
 * recognising a code. A click first fetches the account's service usage off the main thread and
 * falls back to the cached copy if the request fails. `haveAvailableHost` then either shows a
 * blocking dialog or toast, or lets `generationHost` open the matching add screen. Subscriptions
 * go into the shared disposable list, which `onDestroy` disposes.
 */
package com.brivatia.sunlogin.ui.guide.generation;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.dialog.ApplyHostDialog;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.add.HostAddUI;
import com.brivatia.sunlogin.ui.hostcodeaddui.HostCodeAddUIView;
import com.brivatia.sunlogin.util.JsonFormat;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.PayInfoUtils;
import com.brivatia.sunlogin.util.ServiceUsedUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;

public class HostAddSwitchUI extends FragmentUI implements View.OnClickListener {

	/**
	 * Request types passed from the click handler through the usage lookup to choose which add
	 * screen opens.
	 */
	private static final int REQUEST_HOST = 1;
	private static final int REQUEST_FAST_CODE = 2;

	/**
	 * Cached root view, so inflation and setup happen once even if the view is requested again.
	 */
	private View mView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(mView == null) {
			mView = inflater.inflate(R.layout.popwindow_host_add, container,
					false);
			initView();
		}
		return mView;
	}

	private void initView(){
		TextView tvSketchTips = (TextView) mView.findViewById(R.id.sketch_tips);
		TextView tvDownloadAddress = (TextView) mView.findViewById(R.id.download_address);
		// Customised packages hide the client download hint and the create-host row.
		if(getPackageConfig().isCustomed()){
			tvDownloadAddress.setVisibility(View.GONE);
			mView.findViewById(R.id.rl_create_host).setVisibility(View.GONE);
		}
		// This page does not wire the LAN scan entry that it shares the layout with.
		mView.findViewById(R.id.rl_lan_add).setVisibility(View.GONE);
		ImageView ivMapBg = mView.findViewById(R.id.sketch_map_bg);
		ivMapBg.setImageResource(LanguageUtils.isChinese() ? R.drawable.sketch_map : R.drawable.sketch_map_en);
		UIUtils.htmlFormat(tvSketchTips, getString(R.string.sketch_tips));
		String tips = getString(R.string.download_client_url_tips);
		// The link colour starts at the download host name and runs to the end of the tip. If the
		// name is not found, the label keeps the text from the layout.
		int index = tips.indexOf("d.sunlogin.com");
		if (index > 0) {
			SpannableStringBuilder spannableString = new SpannableStringBuilder(tips);
			spannableString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.g_link_textcolor)), index, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvDownloadAddress.setText(spannableString);
		}
		mView.findViewById(R.id.rl_close_addpopwindow).setOnClickListener(v -> {
			backFragment(3);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});
		mView.findViewById(R.id.rl_recognizeCode_add).setOnClickListener(this);
		mView.findViewById(R.id.rl_normalHost_add).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rl_recognizeCode_add) {
			getPayInfo(REQUEST_FAST_CODE);

		} else if (id == R.id.rl_normalHost_add) {
			getPayInfo(REQUEST_HOST);

		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Starts the loading animation before the request and stops it in both the success and error
	 * branches.
	 */
	protected void getPayInfo(final int type) {
		LoadingAnimUtil.startAnim(mView);
		Disposable hostCreate = PayInfoUtils.getInstance().getServiceUsed(getUserName(), getPassword()).compose(Subscribe.switchSchedulers()).subscribe(
				serviceUsed -> {
					LoadingAnimUtil.stopAnim();
					generationHost(serviceUsed, type);
				},
				throwable -> {
					LoadingAnimUtil.stopAnim();
					// On a network failure, the last stored usage lets the flow continue offline.
					// A toast with the error appears only when nothing is cached.
					ServiceUsed serviceUsed = StoreManager.getServiceUsed();
					if(serviceUsed != null){
						generationHost(serviceUsed, type);
					}else{
						ToastUtils.showSingleToast(throwable.getMessage(), getActivity());
					}
				}

		);
		// Tracked so `onDestroy` can dispose it and stop a late result from starting a fragment
		// after teardown.
		getDisposableList().add(hostCreate);
	}

	private void generationHost(ServiceUsed info, int type) {
		boolean hasHost = haveAvailableHost(info);
		if (!hasHost) {
			return;
		}
		generationHost(type);
	}

	private void generationHost(int type) {
		switch (type) {
			case REQUEST_HOST:
				startFragment(HostAddUI.class, null, true);
				break;
			case REQUEST_FAST_CODE:
				startFragment(HostCodeAddUIView.class, null, true);
				break;
		}
	}

	/**
	 * Returns true only when no blocking case applies. Each blocking case also shows its own
	 * prompt, so callers just stop on false.
	 */
	private boolean haveAvailableHost(ServiceUsed info) {
		// A zero or negative amount never counts as used up. For example, used 5 of amount 5 is
		// used up, but used 5 of amount 0 is not.
		boolean isUsedUp = info != null && (info.getUsed() >= info.getAmount())
				&& info.getAmount() > 0;
		boolean isShowApplyDialog = info != null
				&& ApplyHostDialog.isShowApplyDialog(info.getApply(), info.getApplyUrl());
		boolean isAddfc = false;  //是否有企业授权
		// The flag stays false when the features string is empty or fails to parse, so the
		// enterprise prompt is shown in those cases.
		if(info != null && !TextUtils.isEmpty(info.getFeatures())){
			try {
				isAddfc = JsonFormat.parseUserSwitchInfo(info.getFeatures()).getAddfc();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		boolean isUnReader = false;
		// Only one prompt is shown, in this priority: enterprise authorisation, then the apply
		// dialog, then the used-up handling.
		if (!isAddfc) {
			isUnReader = true;
			showEnterpriseDialog();
		} else if (isShowApplyDialog) {
			showApplyDialog();
		} else if (isUsedUp) {
			// Customised packages that add hosts but cannot upgrade get a toast instead of the pay
			// dialog.
			if(isPackageNoSupportGenerationHost()){
				showToast(R.string.guide_host_usedup);
			}else{
				showPayDialog();
			}

		}

		// Same three conditions as the prompts above, so a shown prompt always means the add
		// screen is not opened.
		if (isUnReader || isUsedUp || isShowApplyDialog) {
			return false;
		}
		return true;
	}

	private boolean isPackageNoSupportGenerationHost(){
		return getPackageConfig().isCustomed() && getPackageConfig().isAddHost() && !getPackageConfig().isUpgradeService();
	}

	/**
	 * @Title: showEnterpriseDialog
	 * @Description: 无企业授权的提示
	 */
	private void showEnterpriseDialog() {
		ServiceUsedUtils serviceUsedUtils = new ServiceUsedUtils(getActivity());
		serviceUsedUtils.showPayServiceDialog(this,true);
	}

	/**
	 * @Title: showPayDialog
	 * @Description: 付款发提示
	 */
	private void showPayDialog() {
		ServiceUsedUtils serviceUsedUtils = new ServiceUsedUtils(getActivity());
		serviceUsedUtils.showPayServiceDialog(this);
	}

	private void showApplyDialog() {
		ServiceUsedUtils serviceUsedUtils = new ServiceUsedUtils(getActivity());
    	serviceUsedUtils.showApplyHostDialog(this);
	}

	private int getAweSunImageRes() {
		String curLang = LanguageUtils.getLanguage();
		int resId = R.drawable.sketch_map_awesun_en;
		if (LanguageUtils.isTraditionalChinese()) {
			resId = R.drawable.sketch_map_awesun_tw;
		} else if (!"en".equals(curLang)) {
			if ("ko".equals(curLang)) {
				resId = R.drawable.sketch_map_awesun_ko;
			} else if ("vi".equals(curLang)) {
				resId = R.drawable.sketch_map_awesun_vi;
			}
		}
		return resId;
	}

	/**
	 * Back goes to the same place as the close button, and returning true consumes the event.
	 */
	@Override
	public boolean onBackPressed() {
		backFragment(3);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getDisposableList().dispose();
	}
}
