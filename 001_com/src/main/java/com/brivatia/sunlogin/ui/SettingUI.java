/*
 * Settings menu whose rows each open another fragment through startFragment. The layout is
 * inflated once and reused. initView sets this fragment as click listener on all five rows and
 * hides the logout button. onClick matches the clicked view by identity against the stored rows.
 */
package com.brivatia.sunlogin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.ui.more.TabMoreHelpUI;

public class SettingUI extends FragmentUI implements View.OnClickListener {
	
	private View mView; 
	
	private TableRow
	m_rowLog,
	m_rowColor,
	m_rowAbout,
	m_rowHelp,
	m_rowResolution;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (null == mView) {
			mView = inflater.inflate(R.layout.settings, container, false);
			initView(mView);
		}
		return mView;
	}

	private void initView(View view) {
		// Reads through mView, which onCreateView has just assigned, rather than the parameter;
		// both refer to the same view.
		m_rowLog = (TableRow)mView.findViewById(R.id.RowLog);
		m_rowColor = (TableRow)mView.findViewById(R.id.RowColor);
		m_rowAbout = (TableRow)mView.findViewById(R.id.RowAbout);
		m_rowHelp = (TableRow)mView.findViewById(R.id.RowHelp);
		m_rowResolution = (TableRow)mView.findViewById(R.id.RowResolution);

		m_rowLog.setOnClickListener(this);
		m_rowColor.setOnClickListener(this);
		m_rowAbout.setOnClickListener(this);
		m_rowHelp.setOnClickListener(this);
		m_rowResolution.setOnClickListener(this);

		view.findViewById(R.id.settings_logout_button).setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		if (v == m_rowLog) 
		{
			// The log row opens AboutSettingUI from the more package, while the about row opens
			// the one in this package.
			startFragment(com.brivatia.sunlogin.ui.more.AboutSettingUI.class, null);	// its log section	
		}
		else if (v == m_rowColor) 
		{
			startFragment(ColorSettingUI.class, null);				}
		else if (v == m_rowAbout) 
		{
			startFragment(AboutSettingUI.class, null);				}
		else if (v == m_rowHelp)
		{
			startFragment(TabMoreHelpUI.class, null);	
		} else if (v == m_rowResolution) {
			// Opens the radio-button page that saves only on confirm, not ResolutionSelectUI.
			startFragment(ResolutionSettingUI.class, null);
		}
	}
}
