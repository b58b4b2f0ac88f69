/*
 * Single-method callback whose onloading hook takes no arguments and returns nothing.
 */
package com.brivatia.sunlogin.util;

public interface LoadingCallBack {
	public void onloading();
}
