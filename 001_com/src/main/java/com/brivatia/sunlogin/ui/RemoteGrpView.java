/*
 * Layout that holds the remote desktop view, a floating menu bar and its collapsed pop view, and
 * links the menu to the keyboard UI, the operations popup, the sound-chat plugin, the touch mode
 * and the screen-rotation lock. Child views are looked up in onFinishInflate, so Create must run
 * after inflation, and setFragmentUI should run before the more button is used, since OperationUI
 * casts that fragment. The menu and the pop view are shown in turn: a long press toggles them,
 * while a touch outside the menu, or a layout much shorter than the display, collapses the menu.
 * Back presses go to the operations popup first, then to the keyboard.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.brivatia.sunlogin.ILongPress;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.WinKeyBoardUI;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotesoundchat.IRemoteSoundChatListener;
import com.brivatia.sunlogin.plugin.remotesoundchat.RemoteSoundChatJni;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.view.AnimationSet;

public class RemoteGrpView extends RelativeLayout implements View.OnClickListener ,ILongPress , CompoundButton.OnCheckedChangeListener
{
	
	private static final String TAG = "RemoteGrpView";

	private boolean mMenuShow = true;
	private RemoteDesktopView mRemoteView;
	private Activity mActivity;
	
	
	private OperationUI m_operation_ui = null;
	private WinKeyBoardUI m_win_keyboard = null;
	private MotionSettingUI mMotion;
	
	private RemoteDesktopJni mJni;
	private Host mHost;
	private String address;
	private String session;
	private View mMenuView;
	private View mMenuPopView;
	/**
	 * Reused hit rectangle, so a touch-down does not allocate a new one.
	 */
	private Rect temp = new Rect();
	
	//语音插件对象
	private RemoteSoundChatJni mSndJni;
	private SoundListener mSndListener;
	
	private String mMiteBex;
	private View mFingerView;

	private FragmentUI mParent;
	private FragmentUI mUi;
	
	public RemoteGrpView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		_init();
	}

	public RemoteGrpView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		_init();
	}

	public RemoteGrpView(Context context)
	{
		super(context);
		_init();
	}
	
	
	public RemoteDesktopView getRemoteView()
	{
		return mRemoteView;
	}

	private void _init()
	{
		
	}
	
	public boolean Create(FragmentUI ui, RemoteDesktopJni Jni, Host host, String addr, String session, String miteBex)
	{
		mUi = ui;
		mActivity = ui.getActivity();
		mJni = Jni;
		mHost = host;
		address = addr;
		this.session = session;
		mMiteBex = miteBex;
		
		if (mMotion == null) {
			// Built once, with whatever mParent holds at this point.
			mMotion = new MotionSettingUI(mActivity, mRemoteView, mParent);
			
		}
		
		mRemoteView.Create(mActivity, Jni, mHost);

		// The menu is removed here and added back at the end, so repeated calls do not leave it
		// attached twice.
		if(mMenuView != null){
			removeView(mMenuView);
		}
		mMenuView.findViewById(R.id.desktop_menu_exit_button).setOnClickListener(this);
		mMenuView.findViewById(R.id.desktop_menu_keyboard_button).setOnClickListener(this);
		
		CheckBox cb = (CheckBox)mMenuView.findViewById(R.id.desktop_menu_voice_checkbox);
		cb.setOnCheckedChangeListener(this);
		cb.setOnClickListener(this);
		cb = (CheckBox)mMenuView.findViewById(R.id.desktop_menu_moucetouch_checkbox);
		cb.setOnCheckedChangeListener(this);
		cb.setOnClickListener(this);
		cb = (CheckBox)mMenuView.findViewById(R.id.desktop_menu_lock_checkbox);
		cb.setOnCheckedChangeListener(this);
		cb.setOnClickListener(this);
		mMenuView.findViewById(R.id.desktop_menu_lock_checkbox).setOnClickListener(this);
		
		mMenuView.findViewById(R.id.desktop_menu_more_button).setOnClickListener(this);
		initMenu(mMenuView);
		addView(mMenuView);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		long startTime = System.currentTimeMillis();
		super.onLayout(changed, l, t, r, b);
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		// Collapses the menu when the display is more than 200 pixels taller than this view's
		// bottom; for example, a display height of 1920 with b = 1600 collapses it, while b = 1800
		// does not.
		if(display.getHeight()>b+200){
			mMenuView.setVisibility(View.INVISIBLE);
			mMenuPopView.setVisibility(View.VISIBLE);
		}
		long endTime = System.currentTimeMillis();
		Log.v(TAG, "onLayout(), kill time:" + (endTime - startTime));
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.desktop_menu_exit_button){
			if (m_win_keyboard != null && m_win_keyboard.isShow())
			{
				m_win_keyboard.hide();
			}
			// The keyboard is hidden before control passes to the fragment, which decides what
			// exiting means.
			mUi.onBackPressed();
		}else if(v.getId() == R.id.desktop_menu_keyboard_button){
			if (m_win_keyboard == null)
			{
				m_win_keyboard = new WinKeyBoardUI(this, mJni);
			}
			if (m_win_keyboard.isShow())
			{
				m_win_keyboard.hide();
			} else
			{
				setFocusable(true);
				setFocusableInTouchMode(true);
				requestFocus();
				m_win_keyboard.show(mActivity);
			}
		}else if(v.getId() == R.id.desktop_menu_voice_checkbox){
			
		}else if(v.getId() == R.id.desktop_menu_moucetouch_checkbox){
			
		}else if(v.getId() == R.id.desktop_menu_lock_checkbox){
			
		}else if(v.getId() == R.id.desktop_menu_more_button){
			if (m_operation_ui == null)
			{
				// Anchored to the remote desktop view and built once; the parent fragment is set
				// before the first show, which needs it.
				m_operation_ui = new OperationUI(mActivity, mRemoteView, mJni);
				m_operation_ui.setParentFragment(mParent);
			}
			m_operation_ui.show(mActivity);
		}
	}
	
	@Override
	public void onLongPress(int state) {
		// Toggles from the menu's current visibility rather than from mMenuShow, so it stays
		// correct after onLayout or a touch has collapsed the menu.
		mMenuShow = mMenuView.getVisibility() != View.VISIBLE;
		mMenuView.setVisibility(mMenuShow ? View.VISIBLE : View.INVISIBLE);
		mMenuPopView.setVisibility(mMenuShow ? View.INVISIBLE : View.VISIBLE);
		RemoteGrpView.this.requestLayout();
	}
	
	class SoundListener implements IRemoteSoundChatListener
	{
		/**
		 * Last status reported by the plugin, or 4 before any report arrives.
		 */
		private int m_cnts = 4;
		public int getStatus()
		{
			return m_cnts;
		}
		@Override
		public void onStatusChanged(int status, int extra)
		{
			Log.v(TAG, "SoundListener: status = " + status);
			m_cnts = status;
		}
	}

	
	/**
	 * 连接声音插件
	 */
	private void ConnectSoundPlugin()
	{
		if (mSndJni == null)
		{
			mSndJni = new RemoteSoundChatJni();

			mSndListener = new SoundListener();
			mSndJni.addRemoteSoundChatListener(mSndListener);
			String keyword = "/soundv1";
			boolean bConnect = false;
			// Host values are used only when both address and session are null, and the explicit
			// address and session only when no host is given; if a host and an address or session
			// are both given, bConnect stays false and the plugin is dropped.
			if (address == null && session == null)
			{
				bConnect = mSndJni.connectPlugin(mHost.getAddr() + keyword, mHost.getSession());
			} else if (mHost == null)
			{
				bConnect = mSndJni.connectPlugin(address + keyword, session);
			}
			LogUtil.v(TAG, "remote sound plugin connect result:" + bConnect);
			// On failure the listener is detached and mSndJni cleared, so the next call tries
			// again from scratch.
			if (!bConnect)
			{
				mSndJni.removeRemoteSoundChatListener(mSndListener);
				mSndJni = null;
			}
		}
	}
	
	/**
	 * 开始录制声音
	 */
	public void SoundStartCapture()
	{
		if(mSndJni != null)
			mSndJni.startCapture();
	}
	/**
	 * 停止录制声音
	 */
	public void SoundStopCapture()
	{
		if (mSndJni != null)
			mSndJni.stopCapture();
	}
	
	public void CancelSndJni()
	{
		// Detaches the listener before stopping capture and disconnecting, then clears the field
		// so ConnectSoundPlugin builds a new plugin next time.
		if (mSndJni != null)
		{
			mSndJni.removeRemoteSoundChatListener(mSndListener);
			mSndJni.stopCapture();
			mSndJni.disconnectPlugin();
			mSndJni = null;
		}
	}
	private void initMenu(View view){
		CheckBox voiceCB = (CheckBox) view.findViewById(R.id.desktop_menu_voice_checkbox);
		// These setChecked calls run after Create registered this view as the change listener, so
		// any state change fires onCheckedChanged; for the voice box that connects the plugin,
		// starts capture and writes the config.
		if(mUi.getSystemProperty().IsSoundChatSupported()){
			voiceCB.setEnabled(true);
			voiceCB.setChecked(1 == mUi.getConfig().IsWithSound());
		}else{
			voiceCB.setEnabled(false);
		}
		
		
		CheckBox lockCB = (CheckBox) view.findViewById(R.id.desktop_menu_lock_checkbox);
		Context context = getContext();
		int mode = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		// System auto-rotation off (0) shows the lock as checked.
		if(mode == 0)
		{
			lockCB.setChecked(true);
		}
		else
		{
			lockCB.setChecked(false);
		}
		CheckBox mouseTouchCB = (CheckBox) view.findViewById(R.id.desktop_menu_moucetouch_checkbox);
		boolean mouse = mUi.getConfig().getMouseTouchMode(mMiteBex);
		// The box is checked for touch mode, the inverse of the stored mouse flag; the remote view
		// is also switched directly, in case the box state did not change and no callback fired.
		mouseTouchCB.setChecked(!mouse);
		swithMouseTouchMode(mouse);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		switch(id){
		case R.id.desktop_menu_voice_checkbox:
			if(isChecked){
				ConnectSoundPlugin();
				SoundStartCapture();
			}else{
				SoundStopCapture();
			}
			int value = isChecked ? 1 : 0;
			mUi.getConfig().SetWithSound(value);
			break;
		case R.id.desktop_menu_moucetouch_checkbox:
			// Checked means touch mode, so the stored flag is true for mouse mode.
			boolean mouse = isChecked ? false : true;
			swithMouseTouchMode(mouse);
			mUi.getConfig().setMouseTouchMode(mMiteBex, mouse);
			break;
		case R.id.desktop_menu_lock_checkbox:
			Context context = getContext();
			// Checked turns system auto-rotation off (0) and unchecked turns it on (1); writing
			// this system setting needs the platform's write-settings permission.
			int v = isChecked ? 0 : 1;
			Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, v);
			break;
		default:break;
		}
	}
	
	private void swithMouseTouchMode(boolean mouse){
		// 1: mouse mode, 2: touch mode
		int mode = mouse ? 1 : 2;
		mRemoteView.onSwitchTouchMode(mode);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mRemoteView = (RemoteDesktopView) findViewById(R.id.remote_desktop_view);
		mMenuView = findViewById(R.id.desktop_menu);
		mMenuPopView = findViewById(R.id.remote_desktop_pop_viewgroup);
		mFingerView = findViewById(R.id.remote_desktop_finger);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The mask drops the pointer index bits, so only the action itself is compared.
		int action = event.getAction()&MotionEvent.ACTION_MASK;
		if(action == MotionEvent.ACTION_DOWN){
			mMenuView.getHitRect(temp);
			// A touch-down outside the menu collapses it to the pop view; the event is passed on
			// in both cases.
			if(!temp.contains((int)event.getX(), (int)event.getY())){
				mMenuView.setVisibility(View.INVISIBLE);
				mMenuPopView.setVisibility(View.VISIBLE);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	
	/**
	 * 点击远程键盘按钮
	 */
	void clickMenuKeyboard(){
		// Reuses the keyboard button's click path, so a second call hides the keyboard again.
		onClick(mMenuView.findViewById(R.id.desktop_menu_keyboard_button));
	}
	
	void showTouchFinger(float x, float y){
		float w = mFingerView.getWidth();
		float h = mFingerView.getHeight();
		// The offsets centre the finger view on the touch point; for example, an 80x80 view at
		// (300, 200) is placed at (260, 160).
		float nx = x - w/2;
		float ny = y - h/2;
		AnimationSet set = new AnimationSet(false);
		TranslateAnimation translate = new TranslateAnimation(nx,nx,ny,ny);
		// Grows from 20% to full size around the view's centre while fading to transparent, over
		// 500 ms.
		ScaleAnimation scale = new ScaleAnimation(0.2F, 1F, 0.2F, 1F, w/2, h/2);
		AlphaAnimation alpha = new AlphaAnimation(1F,0F);
		set.addAnimation(scale);
		set.addAnimation(translate);
		set.addAnimation(alpha);
		set.setFillAfter(true);
		set.setDuration(500);
		if(mFingerView.getVisibility()!=View.VISIBLE){
			mFingerView.setVisibility(View.VISIBLE);
		}
		invalidate();
		set.setDirtyView(this);
		mFingerView.startAnimation(set);
	}

	public void setFragmentUI(FragmentUI parent){
		this.mParent = parent;
	}
	public FragmentUI getFragmentUI(){
		return mParent;
	}
	
	public void dismisOperation()
	{
		// Requires the more button to have been clicked once, since m_operation_ui is null before
		// that.
		m_operation_ui.hide();
	}

	public boolean onBackPressed()
	{
		// Returns true when a sub-UI of the operations popup, the popup itself or the keyboard was
		// closed, checked in that order, and false when nothing was open.
		boolean b = true;
		if(m_operation_ui!=null && m_operation_ui.onBackPressed()){
			b = true;
		}else if (m_operation_ui != null && m_operation_ui.isShow())
		{
			m_operation_ui.hide();
		} else if (m_win_keyboard != null && m_win_keyboard.isShow())
		{
			m_win_keyboard.hide();
		} else
			b = false;
		return b;
	}
	
}
