/*
 * Shows the user's paid service level, usage count and expiry date, and leads to a purchase or
 * renewal screen. On the first view creation it shows a loading panel and asks the PayManager for
 * pay info. The pay-info callback either fills the labels through handleData or shows an error
 * dialog whose confirmation goes back. The upgrade button requests product info, and that callback
 * opens a renewal or purchase screen, passing the product data through the shared object map.
 */
package com.brivatia.sunlogin.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.hostmanager.PayManager;
import com.brivatia.sunlogin.hostmanager.PayService;
import com.brivatia.sunlogin.hostmanager.UserPayInfo;
import com.brivatia.sunlogin.ui.more.PayProUI;

import java.util.Map;

public class PayLevelUI extends FragmentUI implements View.OnClickListener, PayManager.OnGetProductInfoListener, PayManager.OnGetUserPayInfoListener {
	private static final String TAG = "PayLevelUI";
	
	private TextView mUserLevel;
	private TextView mUsedStatus;
	private TextView mExpiredate;
	private TextView mUpgrade;
	private View mContent;
	private View mLoading;
	private View mView;
	
	private PayManager mPayManager;
	/**
	 * Set to 1 only when pay info comes back empty, so onDialogClick treats the error dialog's
	 * confirmation as a request to go back.
	 */
	private int mDataError = 0;
	
	private AnalyticsManager mAnalyticsManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mPayManager = getHostManager().getPayManager();
		
		mAnalyticsManager = getAnalyticsManager();
		mAnalyticsManager.sendAppView("更多-服务级别");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so initView and its pay-info request run once per fragment
		// instance, not on every view re-creation.
		if(mView == null){
			mView = getLayoutInflater().inflate(
					R.layout.paylevel_ui, container, false);
			initView(mView);
		}
		return mView;
	}
	

	
	private void initView(View rootView) {
		mContent = rootView.findViewById(R.id.paylevel_content);
		mLoading = rootView.findViewById(R.id.g_loading_viewgroup);
		
		TextView title = (TextView)rootView.findViewById(R.id.g_headtitle_title_textview);
		title.setText(R.string.paylevel_title);
		
		TextView right_button = (TextView)rootView.findViewById(R.id.g_headtitle_right_button);
		right_button.setVisibility(View.INVISIBLE);
		
		mUserLevel = (TextView) rootView.findViewById(R.id.paylevel_level_textview);
		mUsedStatus = (TextView)rootView.findViewById(R.id.paylevel_cur_use_textview);
		mExpiredate = (TextView)rootView.findViewById(R.id.paylevel_expiredate_textview);
		View view = rootView.findViewById(R.id.paylevel_upgrade_button);
		view.setOnClickListener(this);
		mUpgrade = (TextView)view;
		
		// The result is discarded here; the labels are filled only when the asynchronous reply
		// arrives.
		mPayManager.getUserPayInfoImm();
		switchLoading(true);
		// The listener is registered before the request, so the reply cannot be missed.
		mPayManager.addOnGetUserPayInfoListener(this);
		mPayManager.getUserPayInfo();
		
	}

	/**
	 * Paid level from the last handleData call, with 0 before any data arrives; it picks the
	 * analytics event for the upgrade click.
	 */
	int mLevels;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.paylevel_upgrade_button:
			// 获取产品信息
			mContent.setVisibility(View.INVISIBLE);
			mLoading.setVisibility(View.VISIBLE);
			
			// The result comes to onGetProductInfo, which restores the content panel hidden above.
			mPayManager.addOnGetProductInfoListener(this);
			mPayManager.getProductInfo();
			if(mLevels > 0){
				mAnalyticsManager.sendClickEvent("服务级别", "续费/升级", "服务");
			}else{
				mAnalyticsManager.sendClickEvent("服务级别", "购买", "专业级");
			}
			
			break;
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// 移除界面关闭时的获取产品信息请求
		mPayManager.removeOnGetProductInfoListener(this);
	}

	@Override
	public int onGetProductInfo(boolean success, PayService info, String error) {
		// 获取产品信息调用执行前先切换了界面为加载界面，故请求返回后要修改界面
		mContent.setVisibility(View.VISIBLE);
		mLoading.setVisibility(View.INVISIBLE);
		
		if(success){
			// The next fragment gets the product data from the shared map under this key, not from
			// the bundle.
			getObjectMap().put("key_pay_service", info);
			Class<? extends FragmentUI> clazz;
			Bundle bundle = new Bundle();
			bundle.putInt("key_pay_src", 1);
			
			// A level above 0 means the user already pays, so they go to PayTypeUI for renewal;
			// otherwise they go to PayProUI to buy.
			if(info.getCurrentLevel() > 0){
				clazz = PayTypeUI.class;
			}else{
				clazz = PayProUI.class;
			}
			
			startFragment(clazz, bundle);
		}else{
			// 获取产品信息失败
			showDialogConfirm(R.string.paylevel_failtoget_productlist);
		}
		return 0;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// 界面销毁时移除获取产品信息的监听
		mPayManager.removeOnGetProductInfoListener(this);
	}
	
	private void switchLoading(boolean load){
		if(load){
			mContent.setVisibility(View.INVISIBLE);
			mLoading.setVisibility(View.VISIBLE);
		}else{
			mContent.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.INVISIBLE);
		}
	}
	
	private void handleData(Map<String, String> data){
		UserPayInfo info = new UserPayInfo(data);
		String[] levels = getStringArray(R.array.g_paylevel);
		int level = info.getUserLevel();
		// The level indexes straight into the string array, so it must lie within that array's
		// bounds.
		mUserLevel.setText(levels[level]);
		mLevels = level;
		if(level > 0){
			mUpgrade.setText(R.string.paylevel_upgrade1);
		}else{
			mUpgrade.setText(R.string.paylevel_upgrade);
		}
		
		int curUse = info.getUsedCount();
		int total = info.getPayedCount();
		String value;
		// A total of -1 is shown as "-". For example, 3 used with a total of -1 formats with 3 and
		// "-", while a total of 5 formats with 3 and "5".
		if(-1 == total){
			value = getString(R.string.paylevel_cur_use, curUse, "-");
		}else{
			value = getString(R.string.paylevel_cur_use, curUse, String.valueOf(total));
		}
		mUsedStatus.setText(value);
		
		String date = info.getExpiredate();
		mExpiredate.setText(date);
	}
	
	@Override
	public int onGetUserPayInfo(boolean success, Map<String, String> data,
			String errInfo) {
		// The success flag is ignored; only non-empty data counts as a result, and on failure the
		// loading panel stays up behind the dialog.
		if(data != null && !data.isEmpty()){
			handleData(data);
			switchLoading(false);
		}else{
			switchLoading(true);
			mDataError = 1;
			showDialogConfirm(R.string.ServerError);
		}
		return 0;
	}
	
	@Override
	protected boolean onDialogClick(int dialogId, int btnId) {
		boolean hasManage = true;
		// 数据获取失败时，点击确定返回上一界面
		if(1002 == dialogId && DialogInterface.BUTTON_POSITIVE == btnId && 1 == mDataError) {//确定
			backFragment();
		}else {
			hasManage = super.onDialogClick(dialogId, btnId);
		}
		return hasManage;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a returning activity, the labels are refreshed from the immediately available pay
		// info.
		Map<String,String> map = mPayManager.getUserPayInfoImm();
		handleData(map);
	}
}
