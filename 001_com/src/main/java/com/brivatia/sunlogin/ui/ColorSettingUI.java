/*
 * A settings screen that shows the sound, Wi-Fi connection and color depth options. It fills its
 * widgets from the config when the view is first built. Taps on table rows change only the widgets
 * and mWithSound. save() writes them back to the config only when OK is pressed; Cancel just goes
 * back. The sound options can be edited and are saved only when the system property reports sound
 * chat support. Otherwise they are drawn in gray, and tapping them shows a toast.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;

public class ColorSettingUI extends FragmentUI implements View.OnClickListener{
	
	private Activity m_activity;
	private View m_view;
	
	private ImageView mImgViewWithSound;
	/**
	 * Pending sound flag, either 0 or 1, saved only by save(); onClick throws on any other value,
	 * so the config must return one of these two.
	 */
	private int mWithSound;
	
	private TableRow mTableRowWithSound;
	private TableRow mTableRowAutoDisableSoundIfNoWifi;
	private TableRow mTableRowAlwaysConnectEvenNoWifi;
	
	private TextView mTextViewWithSound;
	private TextView mTextViewAutoDisableSoundIfNoWifi;
	
	private CheckBox mCheckBoxAutoDisableSoundIfNoWifi;
	private CheckBox mCheckBoxAlwaysConnectEvenNoWifi;
	
	/**
	 * Color type codes as stored in the config. No radio button offers Color32, so a stored 0
	 * leaves both radios unchecked; pressing OK then saves Color24 (1).
	 */
	static final int Color32 = 0;
	static final int Color24 = 1;
	static final int Color16 = 2;
		
	private TableRow mColorRow24;
	private TableRow mColorRow16;
	private RadioButton mColor24;
	private RadioButton mColor16;
	private Button mCancel;
	private Button mOK;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_activity=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		// The view is inflated once and reused, so initView, and with it the reading of config
		// values, runs only on the first call; later calls keep any unsaved choices.
		if(m_view==null)
		{
			m_view= inflater.inflate(R.layout.colorsetting, container, false);
			initView(m_view);
		}
		return m_view;
	}
	
	
	private void initView(View mContentView) {
		mColorRow24 = (TableRow)m_view.findViewById(R.id.colorRow24);
		mColorRow16 = (TableRow)m_view.findViewById(R.id.colorRow16);
		
		mColor24 = (RadioButton)m_view.findViewById(R.id.rdbnColor24);
		mColor16 = (RadioButton)m_view.findViewById(R.id.rdbnColor16);

		mCancel = (Button)m_view.findViewById(R.id.btn_cancel);
		mOK = (Button)m_view.findViewById(R.id.btn_ok);
		
		mTableRowWithSound = (TableRow)m_view.findViewById(R.id.TableRowWithSound);
		mTextViewWithSound = (TextView)m_view.findViewById(R.id.TextViewWithSound);
		mImgViewWithSound = (ImageView)m_view.findViewById(R.id.imageViewWithSound);
		
		mTableRowAutoDisableSoundIfNoWifi = (TableRow)m_view.findViewById(R.id.TableRowAutoDisableSoundIfNoWifi);
		mTextViewAutoDisableSoundIfNoWifi = (TextView)m_view.findViewById(R.id.TextViewAutoDisableSoundIfNoWifi);
		mCheckBoxAutoDisableSoundIfNoWifi = (CheckBox)m_view.findViewById(R.id.CheckBoxAutoDisableSoundIfNoWifi);
		
		mTableRowAlwaysConnectEvenNoWifi = (TableRow)m_view.findViewById(R.id.TableRowAlwaysConnectEvenNoWifi);	
		mCheckBoxAlwaysConnectEvenNoWifi = (CheckBox)m_view.findViewById(R.id.AlwaysConnectEvenNoWifi);
		
		mTableRowWithSound.setOnClickListener(this);
		mTableRowAutoDisableSoundIfNoWifi.setOnClickListener(this);
		mTableRowAlwaysConnectEvenNoWifi.setOnClickListener(this);

		mColorRow16.setOnClickListener(this);
		mColorRow24.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mOK.setOnClickListener(this);
		
		// Without sound chat support the sound values are not read from the config, and mWithSound
		// stays 0.
		boolean support = this.getSystemProperty().IsSoundChatSupported();
		if(support){
			mWithSound = this.getConfig().IsWithSound();
			
			if(1 == mWithSound){
				 mImgViewWithSound.setImageResource(R.drawable.withsound);
			}
			else
			{				
				 mImgViewWithSound.setImageResource(R.drawable.withoutsound);
			}
			
			mCheckBoxAutoDisableSoundIfNoWifi.setChecked(this.getConfig().IsAutoDisableSoundIfNoWifi());
		}
		else
		{
			 // Graying the labels shows the sound options as unavailable; their taps are still
			 // caught in onClick and answered with a toast.
			 ColorStateList csl = m_activity.getResources().getColorStateList(R.color.gray);  
			 mTextViewWithSound.setTextColor(csl);
			 
			 mImgViewWithSound.setImageResource(R.drawable.withsounderror);
			 
			 mTextViewAutoDisableSoundIfNoWifi.setTextColor(csl);
		}
			
		// The always-connect option is independent of sound support, so it is loaded in both
		// cases.
		mCheckBoxAlwaysConnectEvenNoWifi.setChecked(this.getConfig().IsAlwaysConnectEvenNoWifi());
		
		int color = this.getConfig().GetColorType();
		
		// Any other stored value, such as Color32, checks neither radio.
		if(Color24 ==color){
			mColor24.setChecked(true);
		}
		else if(Color16 == color)
		{
			mColor16.setChecked(true);
		}
		
	}

	@Override
	public void onClick(View v) {
		if(mTableRowWithSound == v){
			boolean support = this.getSystemProperty().IsSoundChatSupported();
			if(support)
			{
				// Flips the flag and its icon together, so the picture always matches the value
				// that save() will write.
				if(1 == mWithSound){
					mWithSound = 0;
					mImgViewWithSound.setImageResource(R.drawable.withoutsound);
				}
				else if(mWithSound == 0)
				{
					mWithSound = 1;
					mImgViewWithSound.setImageResource(R.drawable.withsound);
				}
				else
				{
					throw new RuntimeException();
				}
			}
			else
			{
				Toast.makeText(m_activity, R.string.WithSoundNeed40, Toast.LENGTH_LONG).show();
			}
		}
		else if(mTableRowAutoDisableSoundIfNoWifi == v){
			boolean support = this.getSystemProperty().IsSoundChatSupported();
			if(support)
			{
				// The checkbox itself holds the pending value that save() reads back.
				mCheckBoxAutoDisableSoundIfNoWifi.setChecked(mCheckBoxAutoDisableSoundIfNoWifi.isChecked()?false:true);
			}
			else
			{
				Toast.makeText(m_activity, R.string.WithSoundNeed40, Toast.LENGTH_LONG).show();
			}
		}
		else if(mTableRowAlwaysConnectEvenNoWifi == v){
			mCheckBoxAlwaysConnectEvenNoWifi.setChecked(mCheckBoxAlwaysConnectEvenNoWifi.isChecked()?false:true);
		}
		else if(mColorRow16 == v) {
			// The two radios are kept mutually exclusive by hand: checking one unchecks the other,
			// and tapping the row that is already selected does nothing.
			if(!mColor16.isChecked()){
				mColor16.setChecked(true);
				mColor24.setChecked(false);
			} 
		} 
		else if(mColorRow24 == v) {
			if (!mColor24.isChecked()) 
			{
				mColor16.setChecked(false);
				mColor24.setChecked(true);
			} 
		}
		else if (mCancel == v) 
		{
			backFragment();
		} 
		else if (mOK == v) 
		{
			// Saving must happen before backFragment so the config holds the new values when the
			// previous screen resumes.
			this.save();
			backFragment();
		}
		else
		{
			// Only the views registered in initView should ever reach here.
			throw new RuntimeException();
		}
	}
	
	
	/**
	 * Copies widget state into the config. Sound values are skipped on unsupported devices, so
	 * their stored values stay untouched. Color defaults to Color24 unless the 16-bit radio is
	 * checked.
	 */
	private void save() {
		boolean support = this.getSystemProperty().IsSoundChatSupported();
		if(support)
		{
			this.getConfig().SetWithSound(mWithSound);
			this.getConfig().SetAutoDisableSoundIfNoWifi(mCheckBoxAutoDisableSoundIfNoWifi.isChecked());
		}
		
		this.getConfig().SetAlwaysConnectEvenNoWifi(mCheckBoxAlwaysConnectEvenNoWifi.isChecked());
		
		int color = Color24;
		if (mColor16.isChecked()) 
		{
			color = Color16;
		}
		
		this.getConfig().SetColorType(color);
	}
	
	
}
