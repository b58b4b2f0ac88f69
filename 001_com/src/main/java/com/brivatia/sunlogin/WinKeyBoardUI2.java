/*
 * Shows a popup row of function, navigation and editing keys at the bottom of the parent's window
 * and sends each tapped key to the remote side through RemoteDesktopJni. show inflates the key
 * view once, replaces any open popup with a new one, wires touch listeners on the 24 keys and
 * stores itself as the touch listener. hide dismisses the popup. Keys are not latched: each finger
 * lift sends a full press and release.
 */
package com.brivatia.sunlogin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import java.util.HashMap;
import java.util.Map;

/**
 * 远程Windows键盘耦合类
 *
 */
public class WinKeyBoardUI2 implements IWinKeyListenner,View.OnClickListener,View.OnTouchListener,IBasicUI{

	private PopupWindow m_viewSecond = null;
	private View m_keyboardSecond=null;
	private IWinKeyListenner m_listener=null;
	
	private View m_parent;
	private RemoteDesktopJni m_jni;
	
	
	/**
	 * Button ids mapped to remote key names; OnTouch ignores ids that are not in this map.
	 */
	public static final Map<Integer,String> mKey =new HashMap<Integer,String>(){
		private static final long serialVersionUID = 1L;

		{
		 put(R.id.btn_id_f1, "F1");
		 put(R.id.btn_id_f2, "F2");
		 put(R.id.btn_id_f3, "F3");
		 put(R.id.btn_id_f4, "F4");
		 put(R.id.btn_id_f5, "F5");
		 put(R.id.btn_id_f6, "F6");
		 put(R.id.btn_id_f7, "F7");
		 put(R.id.btn_id_f8, "F8");
		 put(R.id.btn_id_f9, "F9");
		 put(R.id.btn_id_f10, "F10");
		 put(R.id.btn_id_f11, "F11");
		 put(R.id.btn_id_f12, "F12");
		 put(R.id.btn_id_esc, "ESCAPE");
		 put(R.id.btn_id_ins, "INSERT");
		 put(R.id.btn_id_left, "LEFT");
		 put(R.id.btn_id_top, "UP");
		 put(R.id.btn_id_right, "RIGHT");
		 put(R.id.btn_id_home, "HOME");
		 put(R.id.btn_id_pgup, "PRIOR");
		 put(R.id.btn_id_bottom, "DOWN");
		 put(R.id.btn_id_del, "DELETE");
		 put(R.id.btn_id_end, "END");
		 put(R.id.btn_id_pgdn, "NEXT");
		 put(R.id.btn_id_tab, "TAB");
		}
	};
	
	public WinKeyBoardUI2(View view,RemoteDesktopJni jni){
		m_parent = view;
		m_jni =jni;
	}

    public void show(Activity activity) {
    	LayoutInflater mLayoutInflater =(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	if (m_keyboardSecond == null) {
    		// Inflated without a parent because it becomes the PopupWindow's content; later calls
    		// to show reuse the same view.
    		m_keyboardSecond = mLayoutInflater.inflate(R.layout.win_key_board_2, null);
		}
    	// Dismissing the old popup first keeps at most one popup from this instance on screen.
    	if(m_viewSecond !=null){
    		m_viewSecond.dismiss();
    		m_viewSecond = null;
    	}
    

    	m_viewSecond =  new PopupWindow(m_keyboardSecond, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
       
        setListenner(R.layout.win_key_board_2);
         // Placed at the bottom-left of the window holding m_parent with zero offsets, and with
         // MATCH_PARENT width it runs along the whole bottom edge.
         m_viewSecond.showAtLocation(m_parent, Gravity.BOTTOM|Gravity.LEFT,0,0);

	     m_listener=this;
    }
   
    /**
     * 设置ID对应的listenner
     * @param keyBoardID
     */
    private void setListenner(int keyBoardID){
    	int[] key_id = new int[]{R.id.btn_id_f1,
    			R.id.btn_id_f2,
    			R.id.btn_id_f3,
    			R.id.btn_id_f4,
    			R.id.btn_id_f5,
    			R.id.btn_id_f6,
    			R.id.btn_id_f7,
    			R.id.btn_id_f8,
    			R.id.btn_id_f9,
    			R.id.btn_id_f10,
    			R.id.btn_id_f11,
    			R.id.btn_id_f12,
    			R.id.btn_id_esc,
    			R.id.btn_id_ins,
    			R.id.btn_id_left,
    			R.id.btn_id_top,
    			R.id.btn_id_right,
    			R.id.btn_id_home,
    			R.id.btn_id_pgup,
    			R.id.btn_id_bottom,
    			R.id.btn_id_del,
    			R.id.btn_id_end,
    			R.id.btn_id_pgdn,
    			R.id.btn_id_tab};
    	// The bound 24 must match key_id, and every id must exist in win_key_board_2, or
    	// findViewById returns null and setting the listener fails.
    	for(int i=0;i<24;i++){
    		Button btn = (Button) m_keyboardSecond.findViewById(key_id[i]);
    		btn.setOnTouchListener(this);
    	}
    }
 
	@Override
	public void onClick(View v) { 
	}
    
    @Override
	public void OnTouch(View v, MotionEvent event) {
    
		int id = v.getId();
    	String winKeyCode = mKey.get(id);
    	
		if(winKeyCode !=null) {

			if(m_jni !=null){

				// Only the lift is acted on, and it sends down and then up at once, so holding a
				// key sends nothing until the finger lifts.
				if(event.getAction() == MotionEvent.ACTION_UP){
					m_jni.SendKeyDown(winKeyCode, 0);
					Log.v("WinKeyBoardUI", "key is down");

					m_jni.SendKeyUp(winKeyCode, 0);
					Log.v("WinKeyBoardUI", "key is up");
				}
			}
		}
	}

    public void hide() {

    	// A second hide finds m_viewSecond null and does nothing.
    	if(m_viewSecond !=null){
    		m_viewSecond.dismiss();
    		m_viewSecond = null;
    	}
    	
    	
    }

	
    /**
     *  触摸事件监听函数
     */
    @Override
    public boolean onTouch(View v, MotionEvent event){
    	// Returning false lets the button run its own touch handling after the key is sent.
    	m_listener.OnTouch(v,event);
    	return false;
    }

    public int getWindowViewHeight(){
    	// Returns 0 before show inflates the view, and also until the view has been laid out.
    	return (m_keyboardSecond != null)?m_keyboardSecond.getHeight():0;
    }
}
