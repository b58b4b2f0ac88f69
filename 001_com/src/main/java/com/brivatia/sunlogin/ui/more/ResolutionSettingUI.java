/*
 * A settings screen that lets the user pick one of two resolution modes (0 for auto, 1 for origin)
 * and saves the choice to the app config. initView reads the stored mode and checks the matching
 * radio button. The checked-change listeners keep the two buttons mutually exclusive and record
 * the selection in m_currentResolutionMode. Confirm writes that pending value back to the config;
 * cancel leaves the config unchanged.
 */
package com.brivatia.sunlogin.ui.more;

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

public class ResolutionSettingUI extends FragmentUI
{

	private Button m_buttonConfirm;
	private Button m_buttonCancel;
	private TableRow m_tableRowAutoResolution;
	private TableRow m_tableRowOriginResolution;
	private RadioButton m_radioButtonAutoResolution;
	private RadioButton m_radioButtonOriginResolution;
	/**
	 * The inflated root view is cached, so later onCreateView calls reuse it and initView wires
	 * the listeners only once per fragment instance.
	 */
	private View m_view;
	final int Auto_Resolution = 0;
	final int Origin_Resolution = 1;
	/**
	 * Holds the pending selection. initView loads it from the config, the checked-change listeners
	 * update it, and only the confirm button saves it.
	 */
	private int m_currentResolutionMode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		if (null == m_view)
		{
			m_view = inflater.inflate(R.layout.resolutionsetting, container,
					false);
			initView(m_view);
		}
		return m_view;
	}

	/**
	 * Views are looked up through m_view, which onCreateView sets before it passes the same view
	 * in here.
	 */
	private void initView(View view)
	{
		m_buttonConfirm = (Button) m_view.findViewById(R.id.btn_ok);
		m_buttonCancel = (Button) m_view.findViewById(R.id.btn_cancel);
		m_tableRowAutoResolution = (TableRow) m_view
				.findViewById(R.id.tableRowAutoResolution);
		m_tableRowOriginResolution = (TableRow) m_view
				.findViewById(R.id.tableRowOriginResolution);
		m_radioButtonAutoResolution = (RadioButton) m_view
				.findViewById(R.id.radioButtonAutoResolution);
		m_radioButtonOriginResolution = (RadioButton) m_view
				.findViewById(R.id.radioButtonOriginResolution);
		m_buttonConfirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The mode is saved before leaving the screen. Cancel skips this step, so the
				// stored mode stays as it was.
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

		// Tapping anywhere in a row checks its radio button. The checked-change listeners then
		// record the mode and uncheck the other button.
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

		m_radioButtonAutoResolution.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		m_radioButtonAutoResolution.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if(isChecked){
					m_currentResolutionMode = Auto_Resolution;
				}

				// This forces the other button into the opposite state. For example, checking auto
				// unchecks origin. Origin's listener then fires with false, leaves the mode alone
				// and sets auto to true, which it already is, so no further callback fires and the
				// chain stops.
				m_radioButtonOriginResolution.setChecked(
						!m_radioButtonAutoResolution.isChecked());
			}
		});
		m_radioButtonOriginResolution.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					m_currentResolutionMode = Origin_Resolution;

				m_radioButtonAutoResolution.setChecked(
						!m_radioButtonOriginResolution.isChecked());
			}
		});

		// 初始化显示配置状态
		m_currentResolutionMode = getConfig().getResolutionMode();
		// The listeners are already attached here, so checking a button also unchecks the other
		// one. If the stored mode is neither 0 nor 1, no button is checked and confirm saves that
		// same value back.
		if(Auto_Resolution == m_currentResolutionMode){
			m_radioButtonAutoResolution.setChecked(true);
		}else if(Origin_Resolution == m_currentResolutionMode){
			m_radioButtonOriginResolution.setChecked(true);
		}

	}
}
