/*
 * Static helpers for painting desktop frames: a bitmap sized and formatted by a code, a
 * rectangle-to-rectangle matrix with a selectable fit mode, and a smoothing paint.
 */
package com.brivatia.sunlogin.plugin.remotedesktop;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class BitmapAdapter {

	/**
	 * Only codes 4 (ARGB 8888) and 6 (RGB 565) allocate a bitmap; the result is null for any other
	 * value.
	 */
	public static Bitmap getBitmap(int width, int height, int nBitsPerPixel) {
		Bitmap bmp = null;
		switch (nBitsPerPixel) {
		case 4:
			bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			break;
		case 6:
			bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			break;
		case 12:
			break;
		default:
			break;
		}
		return bmp;
	}

	/**
	 * eType 1, 2, 3 and 4 map to centre, end, fill and start; an unknown type leaves the mapping
	 * as the identity.
	 */
	public static Matrix getMatrix(RectF oriRect, RectF disRect, int eType) {
		Matrix oMatrix = new Matrix();

		/* reset */
		oMatrix.reset();

		switch (eType) {
		case 1:
			oMatrix.setRectToRect(oriRect, disRect, Matrix.ScaleToFit.CENTER);
			break;
		case 2:
			oMatrix.setRectToRect(oriRect, disRect, Matrix.ScaleToFit.END);
			break;
		case 3:
			oMatrix.setRectToRect(oriRect, disRect, Matrix.ScaleToFit.FILL);
			break;
		case 4:
			oMatrix.setRectToRect(oriRect, disRect, Matrix.ScaleToFit.START);
			break;
		default:
			break;
		}

		return oMatrix;
	}

	/**
	 * The filter flag makes scaled bitmaps draw with interpolation rather than as blocky pixels.
	 */
	public static Paint getPaint() {
		Paint p = new Paint();
		p.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		return p;
	}
}
