/*
 * A single callback for cancelling a host login that is in progress.
 */
package com.brivatia.sunlogin.listener;

public interface IHostLoginAbortListener {
	/**
	 * 取消登录
	 */
	void abortLogin();
}
