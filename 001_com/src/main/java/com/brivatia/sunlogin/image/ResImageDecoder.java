package com.brivatia.sunlogin.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * this decoder only accept the uri like "res://?resid=2010"
 * ATTENTION,THIS IS ONLY FOR LOCAL RESOURCES,like
 * drawable directory.
 */
public class ResImageDecoder extends ImageDecoder {
	static final String SCHEME = "res://?resid=%d";
	static final String RESID = "resid";

	public ResImageDecoder(Context app) {
		super(app);
	}

	/**
	 * Resources need no bytes read first, so returning true lets decoding proceed.
	 */
	protected boolean onDecodeData(PoolingByteArrayOutputStream os, Uri request) {
		super.onDecodeData(os, request);
		return true;
	}

	public Bitmap onDecode(PoolingByteArrayOutputStream data, Uri request) {
		super.onDecode(data, request);
		int resId = getResId(request);
		Drawable d = mContext.getResources().getDrawable(resId);
		if(null != d && d instanceof BitmapDrawable) {
			return ((BitmapDrawable)d).getBitmap();
		}
		return null;
	}

	static int getResId(Uri uri) {
		return Integer.parseInt(uri.getQueryParameter(RESID));
	}

	static Uri res2Uri(int resId) {
		return Uri.parse(String.format(SCHEME, resId));
	}
}
