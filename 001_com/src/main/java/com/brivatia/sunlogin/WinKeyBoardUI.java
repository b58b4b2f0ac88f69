/*
 * Shows a remote keyboard made of a top button bar plus one of two lower keyboards: an
 * AndroidKeyboardUI or a WinKeyBoardUI2 popup. Taps are turned into key events sent through
 * RemoteDesktopJni. show must come first: it saves the window flags, adds the bar to the parent
 * and opens the Android keyboard. hide undoes this and releases any latched modifiers. The three
 * show flags and key_type track which lower keyboard is up, and the more and pack-up buttons move
 * between these states.
 */
package com.brivatia.sunlogin;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.ui.AndroidKeyboardUI;

import java.util.HashMap;
import java.util.Map;

/**
 * 远程Windows键盘耦合类
 *
 */
public class WinKeyBoardUI implements IWinKeyListenner,View.OnClickListener,View.OnTouchListener,IBasicUI{

	boolean m_isShow = false;
	boolean m_android_isShow = false;
	boolean m_windows_isShow = false;
	
	private ViewGroup m_parent = null;
	private View m_keyboardFirst=null;
	private WinKeyBoardUI2 m_winKeyboard2=null;
	private AndroidKeyboardUI m_androidKeyboard=null;
	private IWinKeyListenner m_listener=null;
	private RemoteDesktopJni m_jni;
	/**
	 * Captured by show and added back onto the window by hide.
	 */
	private int mWinFlags;//记录最初的状态
	private Activity m_activity;
	private int key_type = 1;//0-没有显示，1-安卓， 2-远程
	
	/**
	 * Button ids mapped to the key names passed to SendKeyDown and SendKeyUp; OnTouch ignores any
	 * button not listed here.
	 */
	public static final Map<Integer,String> mKey =new HashMap<Integer,String>(){
		private static final long serialVersionUID = 1L;

		{
		 put(R.id.btn_id_shift, "SHIFT");
		 put(R.id.btn_id_ctrl, "CTRL");
		 put(R.id.btn_id_alt, "ALT");
		 put(R.id.btn_id_win, "LWIN");
		}
	};
	
	//判断当前各个按键状态
	public static final Map<Integer,Boolean> mCtrlBtnState =new HashMap<Integer,Boolean>(){
		private static final long serialVersionUID = 1L;

		{
		 // Every button starts unlatched; because the map is static, latched state is shared by
		 // all instances until IsKeyDown or a second tap resets it.
		 put(R.id.btn_id_shift, false);
		 put(R.id.btn_id_ins, false);
		 put(R.id.btn_id_ctrl, false);
		 put(R.id.btn_id_alt, false);
		 put(R.id.btn_id_win, false);
		}
	};

	public WinKeyBoardUI(View view,RemoteDesktopJni jni){
		m_parent = (ViewGroup)view;
		m_jni = jni;
	}

    /**
     * Must not run again before hide: the bar is inflated once and reused, and ViewGroup.addView
     * rejects a child that already has a parent. Each call builds a fresh AndroidKeyboardUI.
     */
    public void show(Activity activity) {
    	m_activity=activity;
    	mWinFlags=m_activity.getWindow().getAttributes().flags;

    	m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	m_isShow = true;
    	LayoutInflater mLayoutInflater =(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	if (m_keyboardFirst == null) {
			m_keyboardFirst = mLayoutInflater.inflate(R.layout.win_key_board, m_parent, false);
		}
    	showTopView(0);
	    m_listener=this;
	    
    	m_androidKeyboard =new AndroidKeyboardUI(m_parent);
    	m_androidKeyboard.show( m_activity);
    	m_android_isShow = true;
    	key_type = 1;
    	
    }
   
    /**
     * 设置ID对应的listenner
     * @param keyBoardID
     */
    private void setListenner(int keyBoardID){
    	// Pack-up and more get click listeners, while the four modifiers get touch listeners so
    	// OnTouch can latch them.
    	if(keyBoardID == R.layout.win_key_board){
    		// 收起按钮
        	Button btnPackUp = (Button) m_keyboardFirst.findViewById(R.id.btn_id_pack_up);
        	btnPackUp.setOnClickListener(this);
        	// 功能组合键
        	Button btnShift = (Button) m_keyboardFirst.findViewById(R.id.btn_id_shift);
        	btnShift.setOnTouchListener(this);
        	Button btnCtrl = (Button) m_keyboardFirst.findViewById(R.id.btn_id_ctrl);
        	btnCtrl.setOnTouchListener(this);
        	Button btnAlt = (Button) m_keyboardFirst.findViewById(R.id.btn_id_alt);
        	btnAlt.setOnTouchListener(this);
        	Button btnWin = (Button) m_keyboardFirst.findViewById(R.id.btn_id_win);
        	btnWin.setOnTouchListener(this);
        	Button btnMoreOne = (Button) m_keyboardFirst.findViewById(R.id.btn_id_more_one);
        	btnMoreOne.setOnClickListener(this);
    	}
    }
 
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btn_id_more_one){
			// More cycles the lower keyboard: from the Android keyboard to a new WinKeyBoardUI2
			// popup with the window made fullscreen, from the popup back to the Android keyboard,
			// and with neither up, to the Android keyboard with fullscreen cleared.
			if(m_android_isShow == true){
		    	m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    	m_androidKeyboard.hide();
		    	m_winKeyboard2= new WinKeyBoardUI2(m_parent,m_jni);
				m_winKeyboard2.show(m_activity);
				m_android_isShow = false;
				m_windows_isShow = true;
				Log.v("WinKeyBoardUI", "addFlags(FLAG_FULLSCREEN)! windows key show");
				key_type = 2;
			}else if(m_windows_isShow == true){
		    	m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    	m_winKeyboard2.hide();
				m_windows_isShow = false;
		    	m_androidKeyboard.show( m_activity);
		    	m_android_isShow = true;
		    	Log.v("WinKeyBoardUI", "clearFlags1(FLAG_FULLSCREEN)! android key show");
		    	key_type = 1;
			}else{
				m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    	m_androidKeyboard.show( m_activity);
		    	m_android_isShow = true;
		    	Log.v("WinKeyBoardUI", "clearFlags2(FLAG_FULLSCREEN)! android key show");
				key_type = 1;
			}
		}
		// Pack-up first closes whichever lower keyboard is up and sets key_type to 0; only a press
		// with no lower keyboard showing hides the whole keyboard through hide.
		if(id == R.id.btn_id_pack_up){
			if(m_windows_isShow == true){
				m_winKeyboard2.hide();
				m_windows_isShow = false;
				Log.v("WinKeyBoardUI", "windows key hide");
				key_type = 0;
			}else if(m_android_isShow == true){
				m_androidKeyboard.hide();
				m_android_isShow = false;
				Log.v("WinKeyBoardUI", "android key hide");
				key_type = 0;
			}else{
				hide();
				Log.v("WinKeyBoardUI", " key hide");
			}
		}
	}
    
	/**
     * 触摸手势监听函数，通过mKey传的按键名称，用jni中send发送函数向服务端发送消息
     */
    @Override
	public void OnTouch(View v, MotionEvent event) {
    	int id = v.getId();
    	String winKeyCode = mKey.get(id);
		if(winKeyCode !=null) {
			if(m_jni !=null){
				// Modifiers toggle on finger lift. Lifting off SHIFT once sends SHIFT down, shows
				// the pressed background and stores true; lifting off it again sends SHIFT up,
				// restores the normal background and stores false.
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(id == R.id.btn_id_shift || id == R.id.btn_id_ctrl || 
							id == R.id.btn_id_alt || id == R.id.btn_id_win){
						Button btn = (Button) m_keyboardFirst.findViewById(id);
						if(mCtrlBtnState.get(id) ==true){
							Drawable bitmap = m_activity.getResources().getDrawable(R.drawable.btn_normal);
							btn.setBackgroundDrawable(bitmap);
							m_jni.SendKeyUp(winKeyCode, 0);
							Log.v("WinKeyBoardUI", "key is up");
							mCtrlBtnState.put(id, false);
						}else{
							Drawable bitmap = m_activity.getResources().getDrawable(R.drawable.btn_normal_down);
							btn.setBackgroundDrawable(bitmap);
			    			m_jni.SendKeyDown(winKeyCode, 0);
							Log.v("WinKeyBoardUI", "key is down");
							mCtrlBtnState.put(id, true);
						}
					}else{
		    		m_jni.SendKeyDown(winKeyCode, 0);
					m_jni.SendKeyUp(winKeyCode, 0);	
					}
				}
			}
		}
	}

    /**
     * Needs an earlier show, since it uses the activity and bar stored there.
     */
    public void hide() {
    	m_isShow = false;
    	m_activity.getWindow().addFlags(mWinFlags);
    	ViewGroup parent  =(ViewGroup) m_keyboardFirst.getParent(); 
    	if(parent !=null){
    		parent.removeView(m_keyboardFirst);
    	}

    	if(m_windows_isShow == true){
    		m_winKeyboard2.hide();
    		m_windows_isShow = false;
    	}
    	if(m_android_isShow == true){
    		m_androidKeyboard.hide();
    		m_android_isShow = false;
    	}
    	// Releasing latched modifiers last keeps the remote side from holding SHIFT, CTRL, ALT or
    	// LWIN down after the keyboard closes.
    	IsKeyDown();
    }
    
    /**
     * 判断键盘是否按下，按下则up，将mCtrlBtnState设为false
     */
    private void IsKeyDown(){
    	int[] keyId = new int[]{R.id.btn_id_shift,
			 R.id.btn_id_ctrl,
			 R.id.btn_id_alt,
			 R.id.btn_id_win};
    	// The bound 4 matches the length of keyId.
    	for(int i=0;i<4;i++){
			boolean flag = mCtrlBtnState.get(keyId[i]);
			String winKeyCode = mKey.get(keyId[i]);
			if(flag ==  true){
				Button btn = (Button) m_keyboardFirst.findViewById(keyId[i]);
				Drawable bitmap = m_activity.getResources().getDrawable(R.drawable.btn_normal);
				btn.setBackgroundDrawable(bitmap);
				m_jni.SendKeyUp(winKeyCode, 0);
				mCtrlBtnState.put(keyId[i], false);
			}
    	}
    }

	
    /**
     * 远程键盘是否显示
     * @return boolean
     */
    public boolean isShow() {
    	return m_isShow;
    }
    
    /**
     * 更新数据(当显示之view与jni有变更时，需调用该函数进行数据更新)
     * @param contentView 显示之view
     * @param jni 远程jni
     */
    public void updateData(View contentView, RemoteDesktopJni jni){
    	// Later touches use the new jni at once, but only views and keyboards created after this
    	// call use the new parent; the bar already added and any open keyboard keep the old
    	// values.
    	m_parent = (ViewGroup)contentView;
		m_jni = jni;
    }
    /**
     *  触摸事件监听函数
     */
    @Override
    public boolean onTouch(View v, MotionEvent event){
    	// Returning false leaves the event unconsumed, so the button still runs its normal press
    	// handling.
    	m_listener.OnTouch(v,event);
    	return false;
    }
    
    public void showTopView(int type){
    	setListenner(R.layout.win_key_board);
		m_parent.addView(m_keyboardFirst);
    }
    
    /**
     * 用于获取是否处于windowkeyboard
     * @return true-windowkeyboard, false-not.
     */
    public boolean isWindowKeyBoard(){
    	return m_windows_isShow;
    }
    
    /**
     * 获取下面键盘高度
     * @return 0, did not init;
     */
    public int getBottomWindViewHeight(){
    	// Reports the most recently created popup keyboard even if it is hidden now; getHeight
    	// stays 0 until that view has been laid out.
    	return (m_winKeyboard2!= null)?m_winKeyboard2.getWindowViewHeight():0;
    }
    
    /**
     * 获取上面键盘高度
     * @return 0, did not init;
     */
    public int getTopWindViewHeight(){
    	return (m_keyboardFirst != null)?m_keyboardFirst.getHeight():0;
    }
    
    /*  目前的3个键盘类型:
     * 1,  win_key_board, 有数据
     * 2,  win_key_board2, 在win_key_board点击更多1加载
     * 3,  androidkeyboard, 在win_key_board点击更多1加载
     * @return 0-没有显示，1-安卓， 2-远程
     */
    public int getKeyType(){
    	return key_type;
    }
}
