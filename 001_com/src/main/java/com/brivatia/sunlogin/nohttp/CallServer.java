package com.brivatia.sunlogin.nohttp;

import com.yanzhenjie.nohttp.okhttp.NoOkHttp;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

/**
 * <p>描述：请求服务包装类</p>
 */
public class CallServer {

	/**
	 * 请求队列。
	 */
	private RequestQueue requestQueue;
	/**
	 * 下载队列
	 */
	private static DownloadQueue downloadQueue;
	/**
	 * 请求服务
	 */
	private static CallServer callServer = null;

	/**
	 * 初始化请求队列。
	 */
	private CallServer() {
		requestQueue = NoOkHttp.newRequestQueue();
	}

	private CallServer(int maxRequest) {
		requestQueue = NoOkHttp.newRequestQueue(maxRequest);
	}

	/**
	 * 下载队列   单例模式，防止应用启动多个下载队列
	 * @return 下载队列
	 */
	public static DownloadQueue getDownloadInstance() {
		if (downloadQueue == null) {
			downloadQueue = NoHttp.newDownloadQueue(2);
		}
		return downloadQueue;
	}

	/**
	 * 每次创建一个新的请求服务
	 * @return 请求服务
	 * @param maxRequest  最大请求并发数
	 */
	public static synchronized CallServer getRequestInstance(int maxRequest) {
		return new CallServer(maxRequest);
	}

	/**
	 * 请求服务    单例模式，防止应用启动多个请求队列
	 * @return 请求服务
	 */
	public static synchronized CallServer getRequestInstance() {
		if (callServer == null) {
			callServer = new CallServer();
		}
		return callServer;
	}


	/**
	 * 添加一个请求到请求队列。
	 * @param what           what.
	 * @param request        请求对象。
	 * @param httpCallback   回调函数。
	 * @param canCancel      是否可取消，传给回调包装。
	 * @param <T>            想请求到的数据类型。
	 */
	public <T> void add(int what, Request<T> request, HttpListener<T> httpCallback, boolean canCancel) {
		requestQueue.add(what, request, new HttpResponseListener<>(request, httpCallback, canCancel));

	}

	public void cancelAll() {
		requestQueue.cancelAll();
	}

	public void cancelBySign(Object object) {
		requestQueue.cancelBySign(object);
	}

	/**
	 * 停止请求队列。
	 */
	public void stopAll() {
		requestQueue.stop();
	}

}
