package com.brivatia.sunlogin.interfaces;

import android.graphics.Point;

/**
 * 获取远程host屏幕信息
 */
public interface IDisplayInfo {

	/**
	 * getDisplaySize returns a Point whose x and y carry the two screen dimensions.
	 */
	int getOrientation();

	Point getDisplaySize();
}
