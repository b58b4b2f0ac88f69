/*
 * Lets the user choose, for one remote host, between auto-matching the resolution and keeping the
 * original one. The host comes from the shared object map under "KEY_HOST", and the choice is
 * stored per host under "isKeepOrigin_" plus its remote ID, defaulting to keep-original.
 * switchResolution moves the tick, remembers the mode and passes it to the config. A click saves
 * the choice and goes back only when the mode actually changes.
 */
package com.brivatia.sunlogin.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.util.SPUtils;

public class ResolutionSelectUI extends FragmentUI implements View.OnClickListener
{
	
	private Host mHost;
	private Activity mActivity;
	private Button autoMatchesResolutionTick;
	private Button keepOriginalResolutionTick;
	
	/**
	 * Mode shown by the ticks: 0 is auto-match and 1 is keep-original. It starts at -1 so the
	 * first switchResolution call from initView always applies.
	 */
	private int m_currentResolutionMode = -1;
	private View mView;
	
	private AnalyticsManager mAnalyticsManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// The host must be placed in the object map before this fragment is created, because
		// initView and onClick read its remote ID.
		mHost = (Host) getObjectMap().get("KEY_HOST");
		mAnalyticsManager = getAnalyticsManager();
		mAnalyticsManager.sendAppView("更多-分辨率");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		if(null == mView)
		{
			
			// Inflated once and cached; the tick state in m_currentResolutionMode lasts as long as
			// the fragment, along with the view.
			mView=getLayoutInflater().inflate(R.layout.resolution_item_ui,null);
			initView(mView);
		
		}
		
		return mView;
	}
	
	private void initView(View mView)
	{
		TextView tv=(TextView) mView.findViewById(R.id.g_headtitle_title_textview);
		tv.setText(mActivity.getString(R.string.Resolution));
		View mRightButton = mView.findViewById(R.id.g_headtitle_right_button);
		mRightButton.setVisibility(View.INVISIBLE);
		
		View autoMatchesResolutionLayout = mView.findViewById(R.id.auto_matches_resolution_layout);
		View keepOriginalResolutionLayout = mView.findViewById(R.id.keep_original_resolution_layout);
		autoMatchesResolutionTick = (Button) mView.findViewById(R.id.auto_matches_resolution_tick);
		keepOriginalResolutionTick = (Button) mView.findViewById(R.id.keep_original_resolution_tick);
		
		autoMatchesResolutionLayout.setOnClickListener(this);
		keepOriginalResolutionLayout.setOnClickListener(this);
		
		// A host with no stored choice defaults to true, so it opens with keep-original ticked
		// (mode 1).
		boolean isKeepOrigin = SPUtils.getBoolean("isKeepOrigin_" + mHost.getRemoteID(),true,getActivity());
		// This first call also writes the stored mode into the config through saveResolutionMode.
		switchResolution(isKeepOrigin ? 1 : 0);
		
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.auto_matches_resolution_layout:
			
			boolean s = switchResolution(0);
			// Tapping the option that is already ticked returns false, so nothing is saved and the
			// page stays open; the analytics event is still sent.
			if (s) 
			{
				SPUtils.putBoolean("isKeepOrigin_" + mHost.getRemoteID(),false, getActivity());
				backFragment();
			}
			
			mAnalyticsManager.sendClickEvent("分辨率", "切换", "自动匹配最佳分辨率");
			break;
		
		case R.id.keep_original_resolution_layout:
			
			boolean s1 = switchResolution(1);
			if (s1)
			{
				SPUtils.putBoolean("isKeepOrigin_" + mHost.getRemoteID(),true, getActivity());
				backFragment();
			}
			
			mAnalyticsManager.sendClickEvent("分辨率", "切换", "保持原始分辨率");
			break;
		}
	}
	
	/**
	 * Returns true only when the requested mode differs from the current one; only then are the
	 * ticks, the field and the config updated.
	 */
	private boolean switchResolution(int resolution)
	{
		boolean bRet = false;
		if (m_currentResolutionMode != resolution) 
		{
			if (0 == resolution) 
			{
				autoMatchesResolutionTick.setVisibility(View.VISIBLE);
				keepOriginalResolutionTick.setVisibility(View.INVISIBLE);
			} 
			else if(1 == resolution)
			{
				autoMatchesResolutionTick.setVisibility(View.INVISIBLE);
				keepOriginalResolutionTick.setVisibility(View.VISIBLE);
			}
			
			m_currentResolutionMode = resolution;
			getConfig().saveResolutionMode(resolution);
			bRet = true;
		}
		return bRet;
	}
}
