/*
 * Turns raw two-finger MotionEvents into begin, drag and end calls on an IMultiTouch listener.
 * When a second finger goes down, it records the midpoint, the finger distance and both touch-down
 * points. Later moves report the current distance scaled against that start distance, and lifting
 * a finger ends the gesture. The mode field lets moves be reported only after a pointer-down has
 * started a drag. Events with any pointer count other than two are ignored and count as handled.
 */
package com.brivatia.sunlogin;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

 /**
  *@title: 多点触摸的内部类
  *@description: 获取相关多点按下/抬起/放大缩小的处理类
 */
public class MultiTouchImpl {

	 /**
	  * 两点拖动状态的枚举对象
	  */
   static enum MULTI_TOUCH_MODE{
	   DRAG_ON,
	   DRAG_OFF
	 }

   //上一次的MULTI_TOUCH_MODE事件，可以根据本次及上次事件判断此次之事件类型
   MULTI_TOUCH_MODE mode = MULTI_TOUCH_MODE.DRAG_OFF;  
   
   PointF pt0;  //手指1坐标
   PointF pt1;  //手指2坐标
	
   float oldDist = 1;  //上一次缩放
   
   public static final int MAX_TOUCH_POINTS = 2;  //最大接触点数
   
   //触摸监听接口类
   private IMultiTouch listener = null; 
   
   //缩放手势中心点
   private PointF mBeginPt; 
   
   //两点缩放事件两点起始触摸点
   private PointF mTouchDownPoint0;
   private PointF mTouchDownPoint1;
   
   private float mStartDistance;
	
	public MultiTouchImpl(IMultiTouch context)
	{
		this.listener = context;
		mBeginPt = new PointF();
		mTouchDownPoint0=new PointF();
		mTouchDownPoint1=new PointF();
		pt0=new PointF();
		pt1=new PointF();
	}
	
	/**
	 * Returns false only when a finger lifts and neither finger has left its 60-pixel square
	 * around its touch-down point, so the caller can treat the gesture as a tap rather than a
	 * drag.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean bHandle = true; 
		if(event.getPointerCount()!=MAX_TOUCH_POINTS)
			return bHandle;
		switch (event.getAction() & MotionEvent.ACTION_MASK) 
		{
			case MotionEvent.ACTION_UP:			//抬起事件
			case MotionEvent.ACTION_POINTER_UP:
				mode = MULTI_TOUCH_MODE.DRAG_OFF;
				pt0.set(event.getX(0), event.getY(0));
				pt1.set(event.getX(1), event.getY(1));
				if (isPointMove(pt0,mTouchDownPoint0) || 
						isPointMove(pt1,mTouchDownPoint1))
				{
					listener.OnDragEnd();
				}
				else
				{
					bHandle = false;
				}
				break;
				
			case MotionEvent.ACTION_POINTER_DOWN:
				mode = MULTI_TOUCH_MODE.DRAG_ON;
				mBeginPt.set((event.getX(1)+ event.getX(0)) / 2,(event.getY(1)+event.getY(0))/2 );
				mStartDistance = getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				mTouchDownPoint0.set(event.getX(0), event.getY(0));
				mTouchDownPoint1.set(event.getX(1), event.getY(1));
				listener.OnDragBegin();
				break;
				
			case MotionEvent.ACTION_MOVE:
				if(mode == MULTI_TOUCH_MODE.DRAG_ON)
				{
					pt0.set(event.getX(0), event.getY(0));
					pt1.set(event.getX(1), event.getY(1));
					if (isPointMove(pt0,mTouchDownPoint0) || 
							isPointMove(pt1,mTouchDownPoint1))
					{
						float  scale = 1.0f;
						float  newDistance=getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
						if(mStartDistance!=0){
							// Example: fingers that started 200 px apart and are now 300 px apart
							// give scale 1.5; a zero start distance leaves scale at 1 instead of
							// dividing by zero.
							scale = newDistance / mStartDistance;
						}
						PointF mid = new PointF((event.getX(1)+event.getX(0))/2,(event.getY(1)+event.getY(0))/2);
						
						// The first argument is the midpoint saved at pointer-down, not the
						// midpoint of the previous move.
						listener.OnDraging(mBeginPt,mid,scale);
					}
				}
				break;
		}
		return bHandle;
	}
	
	/**
	 * 设置监听多触事件类
	 * @param multi_listen
	 * @return
	 */
	public IMultiTouch setListener(IMultiTouch multi_listen)
	{
		IMultiTouch lastListen = listener;
		listener = multi_listen;
		return lastListen;
	}

	private float getDistance(float x1, float y1, float x2, float y2) {
		float x = x2-x1;
		float y=y2-y1;
		
		return (float)Math.sqrt(x*x+y*y);
	}	
	
	/**
	 * A point counts as moved once it leaves a 60 by 60 square centred on the touch-down point:
	 * with a touch-down at (100,100), (125,110) is still inside, while (135,100) has moved.
	 */
	private boolean isPointMove(PointF pt,PointF touchPoint) {
		float m_viewDPI =60.0f;
		RectF rect_for_click_curve2 = new RectF();
		rect_for_click_curve2.set(touchPoint.x - m_viewDPI / 2, touchPoint.y - m_viewDPI / 2,
				touchPoint.x + m_viewDPI / 2, touchPoint.y + m_viewDPI / 2);
		if (rect_for_click_curve2.contains(pt.x, pt.y)) 
		{
			return false;
		}
		return true;
	}
}
