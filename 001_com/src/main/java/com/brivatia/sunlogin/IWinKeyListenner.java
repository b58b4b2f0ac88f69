package com.brivatia.sunlogin;

import android.view.MotionEvent;
import android.view.View;

/**
 *@title 监听windows键盘触摸事件的接口类
 */
public interface IWinKeyListenner {
	
	/**
	 * windows键盘触摸事件监听
	 * @param v 触摸之view
	 * @param event 触摸事件
	 */
	void OnTouch(View v,MotionEvent event);

}
