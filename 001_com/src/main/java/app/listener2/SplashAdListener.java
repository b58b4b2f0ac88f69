/*
 * Callbacks for a splash ad, from load through display, countdown ticks and dismissal, to timeout
 * and errors; none has a default body.
 */
package app.listener2;

public interface SplashAdListener {
	/**
	 * 广告加载失败的回调.
	 */
	void onFailed(int reason,String msg);

	/**
	 * 广告加载成功的回调.
	 */
	void onLoaded();

	/**
	 * 广告跳转消失时的回调.
	 */
	void onDismissed();

	/**
	 * 广告出错时的回调.
	 */
	void onSplashError(int errorType, String errMsg);

	/**
	 * 广告加载超时的回调.
	 */
	void onTimeout();

	/**
	 * 广告展示时的回调.
	 */
	void onSplashAdShow();

	/**
	 * 倒计时的回调.
	 */
	void onTick();
}
