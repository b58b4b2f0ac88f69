/*
 * Sends HTTP requests through one Volley RequestQueue held in a static field, created with
 * ContextHolder's context on the first getInstance call. For GET, buildUrl moves the params into
 * the query string and the request gets null params. For POST, the url is kept and the params go
 * to the request object. Each request carries a tag that cancelRequest matches, and stop and start
 * pause and resume the queue.
 */
package com.brivatia.sunlogin.util;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.brivatia.sunlogin.view.UserAgentJavaBeanRequest;
import com.brivatia.sunlogin.view.UserAgentStringRequest;

import java.util.Map;

/**
 * 请求的工具类
 */
public class RequestUtil {

	private static RequestUtil mRequestUtil = null;

	private static RequestQueue mQueue;

	private RequestUtil() {

	}

	public static RequestUtil getInstance() {

		if (null == mRequestUtil) {

			mRequestUtil = new RequestUtil();
		}
		// One Volley queue for the whole app, made on first use.
		if (mQueue == null) {
			mQueue = com.android.volley.toolbox.Volley.newRequestQueue(ContextHolder.getContext());
		}
		return mRequestUtil;
	}

	/**
	 * Response is turned into an object of cls by UserAgentJavaBeanRequest; unlike requestString,
	 * no retry policy is set here.
	 */
	public <T> void requestJavaBean(int method, String url,
			Map<String, String> params, Map<String, String> heads,
			Class<T> cls, Object tag,
			UserAgentJavaBeanRequest.ResJavaBeanListener<T> listener) {
		String requestUrl = "";
		if (method == Request.Method.GET) {
			requestUrl = buildUrl(url, params);
			params = null;
		} else if (Request.Method.POST == method) {
			requestUrl = url;
		}
		UserAgentJavaBeanRequest request = new UserAgentJavaBeanRequest(method,
				requestUrl, params, heads, listener, cls);
		request.setTag(tag);
		mQueue.add(request);
		// the query string may carry credentials, so it is not logged
		int queryStart = requestUrl.indexOf('?');
		LogUtil.i("url", queryStart < 0 ? requestUrl : requestUrl.substring(0, queryStart));
	}

	/**
	 * Shorthand for an untagged GET with no headers.
	 */
	public <T> void requestJavaBean(String url, Map<String, String> params,
			Class<T> cls,
			UserAgentJavaBeanRequest.ResJavaBeanListener<T> listener) {
		requestJavaBean(Request.Method.GET, url, params, null, cls, null,
				listener);
	}

	public void requestString(int method, String url,
			Map<String, String> params, Map<String, String> heads, Object tag,
			UserAgentStringRequest.ResStringListener listener) {
		String requestUrl = "";
		if (method == Request.Method.GET) {
			requestUrl = buildUrl(url, params);
			params = null;
		} else if (Request.Method.POST == method) {
			requestUrl = url;
		}
		// the query string may carry credentials, so it is not logged
		int queryStart = requestUrl.indexOf('?');
		LogUtil.i("url", queryStart < 0 ? requestUrl : requestUrl.substring(0, queryStart));
		UserAgentStringRequest stringRequest = new UserAgentStringRequest(method, requestUrl, params,
				heads, listener);
		// 5000 ms initial timeout with Volley's default retry count and backoff multiplier.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		stringRequest.setTag(tag);
		mQueue.add(stringRequest);
	}

	public void requestString(String url, Map<String, String> params,
			UserAgentStringRequest.ResStringListener listener) {

		requestString(Request.Method.GET, url, params, null, null, listener);
	}

	public void requestString(String url, Map<String, String> params,
			Map<String, String> heads,UserAgentStringRequest.ResStringListener listener) {

		requestString(Request.Method.GET, url, params, heads, null, listener);
	}

	/**
	 * Drops all queued or running requests whose tag equals tag. Volley's cancelAll throws on a
	 * null tag, so requests sent through the untagged shorthands cannot be cancelled this way.
	 */
	public void cancelRequest(Object tag) {

		if (mQueue != null) {
			mQueue.cancelAll(tag);
		}
	}

	public void stop() {

		if (mQueue != null) {
			mQueue.stop();
		}

	}

	public void start() {
		if (mQueue != null) {
			mQueue.start();
		}
	}

	/**
	 * Appends each encoded key=value pair followed by "&", so {a=1, b=x y} gives url?a=1&b=x%20y&
	 * with a trailing ampersand, in the map's iteration order. A null value becomes the text
	 * "null", and null or empty params return the url unchanged.
	 */
	private String buildUrl(String url, Map<String, String> params) {
		if (params != null && params.size() > 0) {

			url += "?";
			for (String key : params.keySet()) {
				url += Uri.encode(key) + "=" + Uri.encode(String.valueOf(params.get(key))) + "&";
			}
		}
		return url;
	}
}
