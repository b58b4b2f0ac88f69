/*
 * Forwards NoHttp's success and failure callbacks to the app's HttpListener, passing the same what
 * code through, and ignores the start and finish events.
 */
package com.brivatia.sunlogin.nohttp;

import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * <p>描述：包装NoHttp的回调</p>
 */

public class HttpResponseListener<T> implements OnResponseListener<T> {

	/**
	 * 结果回调.
	 */
	private HttpListener<T> callback;

	/**
	 * @param request  请求对象（未使用）。
	 * @param callback 回调。
	 * @param canCancel 是否可取消（未使用）。
	 */
	public HttpResponseListener(Request<?> request, HttpListener<T> callback, boolean canCancel) {
		this.callback = callback;
	}

	/**
	 * 开始请求。
	 */
	@Override
	public void onStart(int what) {
	}

	/**
	 * 结束请求。
	 */
	@Override
	public void onFinish(int what) {
	}

	/**
	 * 成功回调。
	 */
	@Override
	public void onSucceed(int what, Response<T> response) {
		// A null callback is allowed, and the response is then dropped with no error.
		if (callback != null)
			callback.onSucceed(what, response);
	}

	/**
	 * 失败回调。
	 */
	@Override
	public void onFailed(int what, Response<T> response) {
		// Uses the same null guard as onSucceed, so failures also disappear when no callback was
		// given.
		if (callback != null)
			callback.onFailed(what, response);
	}

}
