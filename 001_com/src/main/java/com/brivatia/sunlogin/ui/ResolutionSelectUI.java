/*
 * Shows a page with four resolution rows, each with its own tick button, and keeps the tick of the
 * chosen row visible. The view is inflated once and then reused. On first build it reads the
 * stored mode from getConfig() and ticks that row through switchResolution, which is the only
 * place that saves a mode. Tapping mode 0 or 1 saves it and leaves the page, but only when the
 * mode actually changed. The two fixed-size rows only move the tick and reset the tracked mode to
 * -1, and they save nothing.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;

/**
 * 分辨率设置界面
 */
public class ResolutionSelectUI extends FragmentUI implements View.OnClickListener {

	private Activity mActivity;
	private View mView;

	private View autoMatchesResolutionLayout;
	private View keepOriginalResolutionLayout;
	private View layout1024_768Resolution;
	private View layout800_600Resolution;

	private Button autoMatchesResolutionTick;
	private Button keepOriginalResolutionTick;
	private Button Tick_1024_768Resolution;
	private Button Tick_800_600Resolution;

	/**
	 * Mode whose tick is shown. It starts at -1, so a stored mode of 0 or 1 always passes the
	 * change check in the first switchResolution call.
	 */
	private int m_currentResolutionMode = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for reading strings in initView, which runs later from onCreateView.
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// inflate the layout for fragment
		if (null == mView) {
			mView = getLayoutInflater().inflate(R.layout.resolution_item_ui, null);
			initView(mView);
		}
		return mView;
	}

	private void initView(View mView) {
		TextView tv = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
		tv.setText(mActivity.getString(R.string.Resolution));
		mView.findViewById(R.id.g_headtitle_right_button).setVisibility(View.INVISIBLE);

		autoMatchesResolutionLayout = mView.findViewById(R.id.auto_matches_resolution_layout);
		keepOriginalResolutionLayout = mView.findViewById(R.id.keep_original_resolution_layout);
		layout1024_768Resolution = mView.findViewById(R.id.layout_1024_768_resolution);
		layout800_600Resolution = mView.findViewById(R.id.layout_800_600_resolution);

		autoMatchesResolutionTick = (Button) mView.findViewById(R.id.auto_matches_resolution_tick);
		keepOriginalResolutionTick = (Button) mView.findViewById(R.id.keep_original_resolution_tick);
		Tick_1024_768Resolution = (Button) mView.findViewById(R.id.tick_1024_768_resolution);
		Tick_800_600Resolution = (Button) mView.findViewById(R.id.tick_800_600_resolution);

		autoMatchesResolutionLayout.setOnClickListener(this);
		keepOriginalResolutionLayout.setOnClickListener(this);
		layout1024_768Resolution.setOnClickListener(this);
		layout800_600Resolution.setOnClickListener(this);

		// Showing the stored mode also writes it back through saveResolutionMode, because
		// switchResolution saves whenever the value differs from m_currentResolutionMode.
		int resolution = getConfig().getResolutionMode();
		switchResolution(resolution);
	}

	@Override
	public void onClick(View v) {
		boolean s = false;
		switch (v.getId()) {
			case R.id.auto_matches_resolution_layout:
				// switchResolution returns false when 0 is already the current mode, so tapping
				// the ticked row stays on this page.
				s = switchResolution(0);
				if (s){
					backFragment();
				}
				break;
			case R.id.keep_original_resolution_layout:
				s = switchResolution(1);
				if (s){
					backFragment();
				}
				break;
			case R.id.layout_1024_768_resolution:
				Tick_1024_768Resolution.setVisibility(View.VISIBLE);
				autoMatchesResolutionTick.setVisibility(View.GONE);
				keepOriginalResolutionTick.setVisibility(View.GONE);
				Tick_800_600Resolution.setVisibility(View.GONE);
				// Reset to -1 so that a later tap on row 0 or 1 counts as a change and redraws its
				// tick; the stored mode keeps its old value.
				m_currentResolutionMode = -1;
				break;
			case R.id.layout_800_600_resolution:
				Tick_800_600Resolution.setVisibility(View.VISIBLE);
				autoMatchesResolutionTick.setVisibility(View.GONE);
				keepOriginalResolutionTick.setVisibility(View.GONE);
				Tick_1024_768Resolution.setVisibility(View.GONE);
				m_currentResolutionMode = -1;
				break;
		}
	}

	/**
	 * Returns true only when resolution differs from the tracked mode. In that case it updates the
	 * ticks for 0 or 1, then records and saves the value. Any other value changes no ticks but is
	 * still recorded and saved. Example: current 1, call with 0 → auto tick VISIBLE, original
	 * INVISIBLE, both size ticks GONE, mode 0 saved, returns true.
	 */
	private boolean switchResolution(int resolution) {
		boolean s = false;
		if (m_currentResolutionMode != resolution) {
			if (resolution == 0) {
				autoMatchesResolutionTick.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the tick's space in the layout, while GONE removes it.
				keepOriginalResolutionTick.setVisibility(View.INVISIBLE);
				Tick_1024_768Resolution.setVisibility(View.GONE);
				Tick_800_600Resolution.setVisibility(View.GONE);
			} else if (1 == resolution) {
				autoMatchesResolutionTick.setVisibility(View.INVISIBLE);
				keepOriginalResolutionTick.setVisibility(View.VISIBLE);
				Tick_1024_768Resolution.setVisibility(View.GONE);
				Tick_800_600Resolution.setVisibility(View.GONE);
			}
			m_currentResolutionMode = resolution;
			this.getConfig().saveResolutionMode(resolution);
			s = true;
		}

		return s;
	}
}
