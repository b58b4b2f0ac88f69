/*
 * Contract for on-screen UI pieces that are shown inside an activity and hidden again.
 */
package com.brivatia.sunlogin;

import android.app.Activity;

/**
 *@title 基础UI类(例如：键盘、功能区、触控区)添加、显示、隐藏接口
 */
public interface IBasicUI {
	 void show(Activity activity);
	 void hide();
}
