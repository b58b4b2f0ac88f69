/*
 * Lets the user pick automatic (0) or original (1) resolution with two radio buttons, and commits
 * the choice only on confirm. The pending mode is held in m_currentResolutionMode and starts from
 * the stored config value. Each radio's checked-change listener updates it and unchecks the other
 * radio. Confirm saves the pending mode and goes back; cancel goes back without saving. Row clicks
 * and radio clicks only check the matching radio, so the checked-change listeners are the one path
 * that changes the pending mode.
 */
package com.brivatia.sunlogin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TableRow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;

public class ResolutionSettingUI extends FragmentUI{
		
	private View m_view;

	private Button
	m_buttonConfirm,
	m_buttonCancel;
	
	private TableRow
	m_tableRowAutoResolution,
	m_tableRowOriginResolution;
	
	private RadioButton
	m_radioButtonAutoResolution,
	m_radioButtonOriginResolution;
	
	/**
	 * Pending choice. The checked-change listeners write it, and it is read only when confirm is
	 * pressed.
	 */
	private int m_currentResolutionMode;
    final int Auto_Resolution = 0;
    final int Origin_Resolution = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Built only once, so the listeners and radio state survive later requests for the view.
		if (null == m_view) {
			m_view = inflater.inflate(R.layout.resolutionsetting, container, false);
			initView(m_view);
		}
		return m_view;
	}
	
	private void initView(View view)
	{
		m_buttonConfirm = (Button)m_view.findViewById(R.id.btn_ok);
		m_buttonCancel = (Button) m_view.findViewById(R.id.btn_cancel);
		m_tableRowAutoResolution = (TableRow) m_view.findViewById(R.id.tableRowAutoResolution);
		m_tableRowOriginResolution = (TableRow) m_view.findViewById(R.id.tableRowOriginResolution);
		m_radioButtonAutoResolution = (RadioButton) m_view.findViewById(R.id.radioButtonAutoResolution);
		m_radioButtonOriginResolution = (RadioButton) m_view.findViewById(R.id.radioButtonOriginResolution);
		
		m_buttonConfirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Saves the pending mode, which is still the loaded value if nothing was changed.
				getConfig().saveResolutionMode(m_currentResolutionMode);
				backFragment();
			}
		});
		m_buttonCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				backFragment();
			}
		});
		m_tableRowAutoResolution.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				m_radioButtonAutoResolution.setChecked(true);
			}
		});
		m_tableRowOriginResolution.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				m_radioButtonOriginResolution.setChecked(true);
			}
		});
		m_radioButtonAutoResolution.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				m_radioButtonAutoResolution.setChecked(true);
			}
		});
		m_radioButtonOriginResolution.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				m_radioButtonOriginResolution.setChecked(true);
			}
		});
		m_radioButtonAutoResolution.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Only a check updates the pending mode; the next line keeps the other radio
				// opposite. Example: checking auto sets mode 0 and calls setChecked(false) on
				// original. Original's listener sees isChecked false, leaves the mode alone, and
				// calls setChecked(true) on auto. Auto is already checked, so nothing fires and
				// the chain ends.
				if(isChecked)
					m_currentResolutionMode = Auto_Resolution; 
				m_radioButtonOriginResolution.setChecked(!m_radioButtonAutoResolution.isChecked());
			}
		});
		m_radioButtonOriginResolution.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
					m_currentResolutionMode = Origin_Resolution;
				m_radioButtonAutoResolution.setChecked(!m_radioButtonOriginResolution.isChecked());
			}
		});
		
		// The listeners are attached before this, so checking the stored radio also runs the
		// mutual-uncheck logic. Any value other than 0 or 1 leaves both radios unchecked, yet it
		// is still what confirm would save.
		m_currentResolutionMode = getConfig().getResolutionMode();
		if(m_currentResolutionMode == Auto_Resolution)
			m_radioButtonAutoResolution.setChecked(true);
		else if(Origin_Resolution == m_currentResolutionMode)
			m_radioButtonOriginResolution.setChecked(true);
	}
	
}
