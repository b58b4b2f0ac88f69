package com.brivatia.sunlogin.interfaces;

import android.graphics.Point;

import app.listener.CoordinateProvider;

/**
 * 获取远程host屏幕信息
 */
public interface IDisplayInfo extends CoordinateProvider {

	/**
	 * getDisplaySize returns a Point whose x and y carry the two screen dimensions.
	 */
	int getOrientation();

	Point getDisplaySize();

	/** The rotation, as the screen capture and RemoteClientJNI ask for it. */
	@Override
	default int getIndex() {
		return getOrientation();
	}

	/** The screen size, as the screen capture asks for it. */
	@Override
	default Point getPosition() {
		return getDisplaySize();
	}
}
