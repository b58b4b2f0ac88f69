/*
 * Watches its own layout passes to report soft-keyboard changes to a single
 * onKeyboardStateListener. onSizeChanged records whether the view just grew taller. onLayout
 * compares the decor view's bottom with this view's global visible bottom and passes the local
 * visible right and bottom edges to the listener. The set, add and remove methods all just replace
 * or clear that one listener slot.
 */
package com.brivatia.sunlogin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 重新定义ViewGroup的方法，通过onSizeChange函数和onLayout函数的调用判断键盘是弹出还是收取，从而设置OnKeyboradStateListener的监听。
 * 具体采用getGlobalVisibleRect()/getLocalVisibleRect()的right/bottom
 */
public class ResizeViewGroup extends ViewGroup
{
	private final String TAG = "ResizeViewGroup";
	private boolean mChanged;
	public  Activity mActivity;
	public onKeyboardStateListener mkeyboardListener; // 监听onKeyboardStateChange() 的类

	public ResizeViewGroup(Context context)
	{
		super(context);
		mChanged = false;
		// The context must be an Activity, because onLayout reads its window manager and decor
		// view; any other context fails this cast.
		this.mActivity = (Activity) context;

	}

	public ResizeViewGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mChanged = false;
		this.mActivity = (Activity) context;
	}

	public ResizeViewGroup(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mChanged = false;
		this.mActivity = (Activity) context;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		Rect mRectGlobal = new Rect();//记录全局范围
		Rect mRectLocal = new Rect();//记录本地范围
		DisplayMetrics mdisplay = new DisplayMetrics();//屏幕长宽
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(mdisplay);
		View TopView =  mActivity.getWindow().getDecorView();
		getGlobalVisibleRect(mRectGlobal);
		getLocalVisibleRect(mRectLocal);
		if (mkeyboardListener != null)
		{
			// When the decor bottom and this view's visible bottom differ, the listener gets
			// false. When they match, it gets true only if the last size change made the view
			// taller; otherwise nothing is sent.
			if (TopView.getBottom() != mRectGlobal.bottom)
			{
				// 收起键盘
				mkeyboardListener.onKeyboardStateChange(false, mRectLocal.right, mRectLocal.bottom);
			} else if (mChanged)
			{
				// 弹出键盘
				mkeyboardListener.onKeyboardStateChange(true, mRectLocal.right, mRectLocal.bottom);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if (h > oldh)
		{
			mChanged = true;
		} else
		{
			mChanged = false;
		}
	}

	public void setOnKeyboradStateListener(onKeyboardStateListener l)
	{
		mkeyboardListener = l;
	}

	public void removeOnKeyboradStateListener(onKeyboardStateListener l)
	{
		mkeyboardListener = null;
	}

	public void addOnKeyboradStateListener(onKeyboardStateListener l)
	{
		mkeyboardListener = l;
	}
}
