/*
 * Lets the user choose the host-list sort order from two rows: last entered (stored as 0) and name
 * (stored as 1). Tapping a row shows its icon, hides the other, and saves the value with SPUtils
 * under SPKeyCode.getHostlistOrderKey(). When the view is first built, showTabIcon reads that
 * stored value and marks the matching row.
 */
package com.brivatia.sunlogin.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.constants.SPKeyCode;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.ui.TabFragment;
import com.brivatia.sunlogin.util.SPUtils;

public class TabMoreHostOrderUI extends TabFragment {
	private View mView;
	private Activity mActivity;
	private AnalyticsManager mAnalyticsManager;
	private RelativeLayout tabmore_host_lastenter, tabmore_host_name, tabmore_host_status;
	private ImageView host_lastenter_icon, host_name_icon, host_status_icon;

	private class EventListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tabmore_host_lastenter:
				showFirstIcon();
				// The icon and the stored value change together, so the screen matches what the
				// host list will read.
				SPUtils.putInt(SPKeyCode.getHostlistOrderKey(), 0, mActivity);
				break;
			case R.id.tabmore_host_name:
				showSecondIcon();
				SPUtils.putInt(SPKeyCode.getHostlistOrderKey(), 1, mActivity);
				break;
			}
		}
		
	}

	private EventListener mEventListener = new EventListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mActivity = getActivity();
		mAnalyticsManager = getAnalyticsManager();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflation, wiring and the initial icon happen only once; later calls reuse the view.
		if (mView == null) {
			mView = inflater.inflate(R.layout.tabmore_host_order, container,
					false);
			initSettingView(mView);
			// This must follow initSettingView, which looks up the icon views it toggles.
			showTabIcon();
		}
		return mView;
	}

	private void showTabIcon(){
		// The value is -1 when unset. Anything other than 1, such as -1 or 2, marks the
		// last-entered row, the same row that value 0 marks.
		int listOrder = SPUtils.getInt(SPKeyCode.getHostlistOrderKey(), -1, getActivity());
		if(listOrder == 0){
			showFirstIcon();
		}else if(listOrder == 1){
			showSecondIcon();
		}else{
			showFirstIcon();
		}
	}
	
	private void initSettingView(View rootView) {
		((TextView) rootView.findViewById(R.id.g_headtitle_title_textview))
				.setText(R.string.hostlist_order);
		rootView.findViewById(R.id.g_headtitle_right_button).setVisibility(
				View.INVISIBLE);
		tabmore_host_lastenter = (RelativeLayout) rootView
				.findViewById(R.id.tabmore_host_lastenter);
		host_lastenter_icon = (ImageView) rootView
				.findViewById(R.id.host_lastenter_icon);
		tabmore_host_lastenter.setOnClickListener(mEventListener);
		tabmore_host_name = (RelativeLayout) rootView
				.findViewById(R.id.tabmore_host_name);
		host_name_icon = (ImageView) rootView.findViewById(R.id.host_name_icon);
		tabmore_host_name.setOnClickListener(mEventListener);
	}

	/**
	 * showSecondIcon and showFirstIcon each leave exactly one of the two icons visible.
	 */
	private void showSecondIcon() {
		host_lastenter_icon.setVisibility(View.INVISIBLE);
		host_name_icon.setVisibility(View.VISIBLE);
	}

	private void showFirstIcon() {
		host_lastenter_icon.setVisibility(View.VISIBLE);
		host_name_icon.setVisibility(View.INVISIBLE);
	}

}
