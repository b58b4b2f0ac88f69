/*
 * Base for image sources: decodeData fills a byte stream for a URI through the onDecodeData hook,
 * and decode turns those bytes into a Bitmap through onDecode, whose default uses BitmapFactory.
 */
package com.brivatia.sunlogin.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public abstract class ImageDecoder {

	protected static final int IMAGE_MAX_RETRIES = 1;
	Context mContext;

	public ImageDecoder(Context context) {
		mContext = context;
	}

	public boolean decodeData(PoolingByteArrayOutputStream out, Uri uri) {
		return onDecodeData(out, uri);
	}

	/**
	 * for subclass to overrite.
	 * */
	protected boolean onDecodeData(PoolingByteArrayOutputStream out, Uri uri) {
		return false;
	}

	public Bitmap decode(PoolingByteArrayOutputStream data, Uri uri) {
		return onDecode(data, uri);
	}

	/**
	 * for subclass to overrite.
	 * */
	public Bitmap onDecode(PoolingByteArrayOutputStream data, Uri uri) {
		Bitmap b = null;
		final int dataSize = data.size();
		// Empty data yields null without calling BitmapFactory; bytes BitmapFactory cannot decode
		// also give null.
		if (dataSize > 0) {
			b = BitmapFactory.decodeByteArray(data.getByteArray(), 0, dataSize);
		}
		return b;
	}
}
