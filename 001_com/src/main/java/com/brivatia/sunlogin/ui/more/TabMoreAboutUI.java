/*
 * Builds the "About" page under the More tab, with three buttons that share one EventListener. Log
 * feedback opens the options menu, About opens AboutSettingUI, and the gesture guide shows a
 * MotionPopup. The popup is created on first use and kept. The options menu either copies this
 * week's log text to the clipboard or shares the log file through an app chooser. Back closes the
 * popup first if it is showing. Each of these actions also sends a click event to
 * AnalyticsManager.
 */
package com.brivatia.sunlogin.ui.more;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.constants.Constant;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.popup.LoadingPopup;
import com.brivatia.sunlogin.popup.MotionPopup;
import com.brivatia.sunlogin.ui.TabFragment;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.interfaces.OnSubViewClickListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 更多里面关于
 * 
 */
public class TabMoreAboutUI extends TabFragment {
	private View mView;
	private Activity mActivity;
	private AnalyticsManager mAnalyticsManager;
	private LoadingPopup mLoadingPopup;
	private MotionPopup mMotion;
	/**
	 * Handles the page's button clicks and the popup's sub-view clicks. A sub-view click only
	 * dismisses the popup.
	 */
	private class EventListener implements View.OnClickListener,OnSubViewClickListener{
		@Override
		public void onSubViewClick(Object sender, View v) { 
			mMotion.dismiss();
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tabmore_log_feekback_button:
				openOptionsMenu();
				mAnalyticsManager.sendClickEvent("更多页面", "打开", "日志反馈");
				break;
			case R.id.tabmore_about_button:
				startFragment(AboutSettingUI.class,null);
				mAnalyticsManager.sendClickEvent("更多页面", "打开", "关于");
				break;
			case R.id.tabmore_guesture_button:
				// The popup is built once, and its sub-view listener is set to this handler so its
				// own views can close it.
				if(mMotion == null){
					mMotion = new MotionPopup(getActivity());
					mMotion.setOnSubViewClickListener(mEventListener);
				}
				mMotion.show(getView());
				mAnalyticsManager.sendClickEvent("更多页面", "打开", "手势操作指南");
				break;
			}
		}
	}
	private EventListener mEventListener = new EventListener();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity and analytics manager are captured here, before the view is built. The
		// listener and the menu handlers use them later.
		mActivity = getActivity();
		mAnalyticsManager = getAnalyticsManager();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
			// The view is inflated and set up only the first time; later calls return the same
			// view without wiring it again.
			if(mView == null){
			mView = inflater.inflate(R.layout.tabmore_about, container, false);
			// A clickable root takes the touches that reach it, so they do not pass through to
			// views behind this page.
			mView.setClickable(true);
			initSettingView(mView);
		}
		return mView;
	}

 
	private void initSettingView(View rootView) {
		((TextView) rootView.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.g_about);
		rootView.findViewById(R.id.g_headtitle_right_button).setVisibility(View.INVISIBLE);
		View v = rootView.findViewById(R.id.tabmore_guesture_button);
		v.setOnClickListener(mEventListener);
		View feedBack = rootView.findViewById(R.id.tabmore_log_feekback_button);
		feedBack.setOnClickListener(mEventListener);
		// Special packages hide the feedback button, although its click listener is still set.
		if (getPackageConfig().isSpecialPackage) {
			feedBack.setVisibility(View.GONE);
		}
		v = rootView.findViewById(R.id.tabmore_about_button);
		v.setOnClickListener(mEventListener);
		// The cast requires the host activity to be Main. The registered menu listener supplies no
		// custom menu view.
		Main main = (Main) mActivity;
		main.setMenuListener(new Main.MenuListener() {
			@Override
			public View getMenuView() {
				return null;
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onBackPressed() { 
		boolean flag = false;
		// An open popup takes the back press and reports it as handled; otherwise the decision is
		// left to the base class.
		if(mMotion != null && mMotion.isShowing()){
			mMotion.dismiss();
			flag = true;
		}else{
			flag = super.onBackPressed();
		}
		return flag;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);  
		MenuInflater inflater = new MenuInflater(getActivity());
		inflater.inflate(R.menu.tabmore_log_menu, menu); 
		return true;
	}
 
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int nowWeek;
		String path;
		StringBuilder result = new StringBuilder();
		File file;
		String msg;
		// The week's log is read before the item is checked, so it is read for every selection.
		// Lines are appended without separators, so line breaks are dropped. If the file is
		// missing or unreadable, the exception is printed and the result stays empty.
		try (BufferedReader reader = new BufferedReader(new FileReader(new File(
				Constant.LOG_PATH, "Week_" + DateUtils.getWeek() + ".log")))) {

			while ((msg = reader.readLine()) != null) {
				result.append(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (item.getItemId()) {
		case R.id.copy:
			// Any exception while setting the clipboard is reported with the clipboard_limit
			// toast; the analytics event is sent either way.
			try {
				ClipboardManager c = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText("Label", result.toString());
				c.setPrimaryClip(clipData);
			} catch (Exception e) {
				Toast.makeText(mActivity, R.string.clipboard_limit, Toast.LENGTH_SHORT).show();
			} 
			mAnalyticsManager.sendClickEvent("日志反馈", "复制", "日志");
			break;
		case R.id.sendEmail:
			try { 
				Intent data = new Intent(Intent.ACTION_SEND);
				nowWeek = DateUtils.getWeek();
				// The attachment path is built from external storage plus a fixed log folder, not
				// from Constant.LOG_PATH. The file name uses the same week number pattern as
				// above.
				path = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/oray/log/";
				file = new File(path, "Week_" + nowWeek + ".log");
				data.setType("application/octet-stream");
				data.putExtra(android.content.Intent.EXTRA_EMAIL, "");
				data.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				data.putExtra(android.content.Intent.EXTRA_TEXT,
						"向日葵日志反馈");
				data.putExtra(android.content.Intent.EXTRA_STREAM,
						Uri.fromFile(file));
				mActivity.startActivity(Intent.createChooser(data, "请选择邮件应用发送反馈"));
				mAnalyticsManager.sendClickEvent("日志反馈", "发送email", "日志");
			} catch (ActivityNotFoundException e) {
				Toast.makeText(mActivity,
						mActivity.getString(R.string.NoEmail),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// After a handled item the base class result is still returned.
		return super.onOptionsItemSelected(item); 
	}
}
