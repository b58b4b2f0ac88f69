package com.brivatia.sunlogin.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * this is a class to load bitmaps asynchronously and keep them in a cache.
 */
public class ImageManager {
	private Context mApp;
	private RequestExecutor mRequestExecutor;
	private ImageCache mImageCache;
	/**
	 * Maps each in-flight URI to its one RequestEntity, so loads of the same URI share a single
	 * decode. An entry leaves on finish, or when its last listener is cancelled.
	 */
	private HashMap<Uri, RequestEntity> mRequestCache;
	private static final String TAG = "ImageManager";
	static final boolean DEBUG = false;

	public ImageManager(Context app) {
		// 100 is only the initial capacity; the map grows past it.
		mRequestCache = new HashMap<Uri, RequestEntity>(100);
		mImageCache = new ImageCache();
		mApp = app;
		mRequestExecutor = new RequestExecutor(mApp, this);
	}

	/**
	 * Drops the pooled byte streams and every cached entry. The pools are rebuilt lazily on the
	 * next decode.
	 */
	public void onLowMemory() {
		mRequestExecutor.releasePoolArea();
		mImageCache.clear();
	}

	/**
	 * load image through http only
	 * 
	 * @param httpUrl
	 *            http uri, make sure started with "http://".
	 * @param view
	 *            the actual view to display the bitmap decoded.
	 */
	public void loadImage(String httpUrl, ImageView view) {
		loadImage(http2Uri(httpUrl), -1, view, null);
	}

	/**
	 * load image through http only
	 * 
	 * @param httpUrl
	 *            http uri, make sure started with "http://".
	 * @param holderID
	 *            resource id of a drawable that is shown in the view
	 *            before the "httpUrl" bitmap comes. Once the URL bitmap
	 *            is decoded, it will be set to the view instead of "holder".
	 * @param view
	 *            the actual view to display the bitmap decoded. it will show
	 *            a holder bitmap before it.
	 */
	public void loadImage(String httpUrl, int holderID, ImageView view) {
		loadImage(http2Uri(httpUrl), holderID, view, null);
	}

	/**
	 * load image through http only
	 * 
	 * @param httpUrl
	 * @param responser
	 *            remember to keep it if want to remove the bitmap
	 *            request through the method
	 *            {@link #cancelLoad(String, ImageResponser)}
	 */
	public void loadImage(String httpUrl, ImageResponser responser) {
		loadImage(http2Uri(httpUrl), -1, null, responser);
	}

	/**
	 * remember to call cancelLoad with the same "view" and "responser"
	 * once the result is no longer wanted.
	 * 
	 * @param httpUrl
	 *            must has the scheme("http://")
	 * @param holderID
	 *            resource id of a drawable that is shown in the view
	 *            before the "httpUrl" bitmap comes. Once the URL bitmap
	 *            is decoded, it will be set to the view instead of "holder".
	 * @param view
	 *            (This can be null) the actual view to display the bitmap
	 *            decoded. it will show a holder bitmap before it.
	 * @param responser
	 *            (This can be null) once receive the bitmap from http server,
	 *            do something in this responser. you can make the view to
	 *            display and ignore the parameter "view".
	 */
	public void loadImage(String httpUrl, int  holderID,
			ImageView view, ImageResponser responser) {
		loadImage(http2Uri(httpUrl), holderID, view, responser);
	}

	/**
	 * delivers the cached bitmap for "request" directly, otherwise shows
	 * the holder (if any) and queues the request.
	 */
	public void loadImage(Uri request, int  holderID, View view,
			ImageResponser responser) {
		// A cache hit is delivered on the calling thread before loadImage returns, and nothing is
		// queued.
		Entity data = mImageCache.get(request);
		if(data != null) {
			handleDirectly(request, view, responser, data);
		} else {
			// Zero or a negative id means no placeholder. The shorter overloads pass -1 to land
			// here.
			if(holderID > 0) {
				Context ctx = mApp;
				// Placeholders are cached under their res URI, so later loads reuse the same
				// Drawable instead of reading resources again.
				Entity holdData = mImageCache.get(res2Uri(holderID));
				if(null == holdData) {
					Drawable drawable = ctx.getResources().getDrawable(holderID);
					Uri res = res2Uri(holderID);
					holdData = new Entity(res, null, drawable);
					putImageToCache(res, holdData);
				}
				// Placeholders are only set on ImageView targets; any other View is used just as a
				// key.
				if(null != view && view instanceof ImageView) {
					setImageView((ImageView) view, holdData);
				}
			}
			request(request, view, responser);
		}
	}

	/**
	 * Once the "httpUrl" request is removed for every view and responser,
	 * the request is cancelled and no response will be delivered.
	 */
	public void cancelLoad(String httpUrl, ImageView view) {
		remove(http2Uri(httpUrl), view, null);
	}

	public void cancelLoad(String httpUrl, ImageResponser responser) {
		remove(http2Uri(httpUrl), null, responser);
	}

	public void cancelLoad(String httpUrl, ImageView view,
			ImageResponser responser) {
		remove(http2Uri(httpUrl), view, responser);
	}

	public void cancelLoad(Uri uri, View view,
			ImageResponser responser) {
		remove(uri, view, responser);
	}

	/**
	 * the "view" only use to identify the request.
	 */
	private void request(Uri uri, View view, ImageResponser responser) {
		// A second load of a URI already in flight only adds a listener. A (view, responser) pair
		// already recorded is ignored, so it gets one response.
		RequestEntity entity = mRequestCache.get(uri);
		if(null != entity) {
			entity.record(view, responser);
		} else {
			entity = new RequestEntity(uri);
			entity.record(view, responser);
			enqueue(uri, entity);
		}
	}

	private void remove(Uri uri, View view, ImageResponser responser) {
		RequestEntity entity = mRequestCache.get(uri);
		if(null != entity) {
			entity.remove(view, responser);
			// The task is dropped only when its last listener goes. The cancel flag covers a task
			// already running: its result is still cached but not delivered.
			if(!entity.hasResponser()) {
				entity.cancel = true;
				unqueue(uri, entity);
			}
		}
	}

	private void enqueue(Uri uri, RequestEntity entity) {
		mRequestExecutor.add(entity);
		// This entry is what lets later loads of the same URI join this request.
		mRequestCache.put(uri, entity);
	}

	private void unqueue(Uri uri, RequestEntity entity) {
		mRequestCache.remove(entity.request);
		mRequestExecutor.remove(entity);
		entity.cancel = true;
	}

	/**
	 * put the Entity decoded in background thread to the cache
	 * in main thread and deliver it unless the request was cancelled.
	 * @param entity
	 * @param drawable
	 */
	void finish(RequestEntity entity, Entity drawable) {
		// Runs on the main thread, posted by the executor task. A null drawable (failed or
		// cancelled decode) caches and delivers nothing. Listeners get no failure callback. The
		// map entry is still cleared if it is this request's, so a later load starts a new one.
		if(null != drawable) {
			mImageCache.put(entity.request, drawable);
			if(!entity.cancel) {
				entity.loopResponse(drawable);
			}
		}
		if(mRequestCache.get(entity.request) == entity) {
			mRequestCache.remove(entity.request);
		}
	}

	/**
	 * No scheme check here. obtainDecoder chooses the decoder by the parsed scheme and throws for
	 * any it does not know.
	 */
	public static Uri http2Uri(String url) {
		return Uri.parse(url);
	}

	public static Uri res2Uri(int resId) {
		return ResImageDecoder.res2Uri(resId);
	}

	public static Uri apkPath2Uri(String apkPath) {
		return ApkImageDecoder.apkPath2Uri(apkPath);
	}

	private void putImageToCache(Uri uri, Entity entity) {
		mImageCache.put(uri, entity);
	}

	private void setImageView(ImageView view, Entity entity) {
		// Placeholders built from resources carry a drawable and a null bitmap, so the drawable is
		// tried first.
		Drawable drawable = entity.drawable;
		if(drawable != null) {
			view.setImageDrawable(drawable);
		} else {
			view.setImageBitmap(entity.bitmap);
		}
	}

	private void handleDirectly(Uri uri, View view,
			ImageResponser responser, Entity entity) {
		// A responser takes precedence and the view is only handed to it. succ is true here,
		// because the only caller passes a non-null entity.
		if(responser != null) {
			responser.onResponse(uri, entity != null, view, entity);
		} else if (null != view && view instanceof ImageView) {
			((ImageView)view).setImageBitmap(entity.getBitmap());
		}
	}

}
