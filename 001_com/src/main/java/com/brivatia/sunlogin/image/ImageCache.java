/*
 * Memory LRU cache of decoded images keyed by URI and weighted in kilobytes of bitmap data; get
 * also drops entries that hold no bitmap.
 */
package com.brivatia.sunlogin.image;

import android.graphics.Bitmap;
import android.net.Uri;
import androidx.collection.LruCache;

public class ImageCache {
	private LruCache<Uri, Entity> mCache;

	public ImageCache() {
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        	// For example, a 262144 KB heap limit gives 32768 KB, and a 100x100 bitmap with 400
        	// row bytes weighs 39.
        	final int cacheSize = maxMemory / 8;
        	mCache = new LruCache<Uri, Entity>(cacheSize) {
			@Override
			protected int sizeOf(Uri key, Entity value) {
				Bitmap b = value.getBitmap();
				return b == null ? 20 : b.getRowBytes() * b.getHeight() / 1024;
			}
		};
	}

	void put(Uri uri, Entity image) {
		mCache.put(uri, image);
	}

	Entity get(Uri uri) {
		Entity result = mCache.get(uri);
		if (result == null) {
			result = null;
		} else if (result.getBitmap() == null) {
			mCache.remove(uri);
			result = null;
		}
		return result;
	}
	
	boolean remove(Uri uri) {
		return mCache.remove(uri) != null;
	}

	void clear() {
		mCache.evictAll();
	}
}
