/*
 * Callback for a long press in multi-touch handling, carrying an integer type.
 */
package com.brivatia.sunlogin;

/**
 *@title 监听多触功能的长按事件的接口类
 */
public interface ILongPress {

	void onLongPress(int type);
	
}
