/*
 * Callbacks for a two-finger gesture: its start, each move with points and scale, and its end.
 */
package com.brivatia.sunlogin;

import android.graphics.PointF;

/**
 *@title 多触类手势结构接口,目前包括两点触摸抬起/按下事件及放大缩小事件
 */
public interface IMultiTouch {

	void OnDragBegin();		//两点事件按下
	void OnDragEnd();   	//两点事件抬起
	void OnDraging(PointF lastPoint,PointF mid,float scale);   //两点事件放大缩小
}
