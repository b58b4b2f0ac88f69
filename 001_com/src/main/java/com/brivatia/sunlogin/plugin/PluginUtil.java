/*
 * Static drawing helpers that native code reaches through JavaPlugin.jniGetPluginUtil. They create
 * bitmaps, build fit matrices and draw bitmaps onto canvases. jniGetMatrix fills the shared temp
 * rects and returns the one shared Matrix. Each call overwrites the previous result, so the caller
 * must use it before the next call.
 */
package com.brivatia.sunlogin.plugin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.ads2.ScreenUtils;
import app.util.ViewUtils;

public final class PluginUtil {
    private static RectF mTempRect1 = new RectF();
    private static RectF mTempRect2 = new RectF();
    private static Matrix mMatrix = new Matrix();

    private PluginUtil() {
    }

    private static Bitmap jniCreateEmptyBitmap(int width, int height, String config) {
        // config must exactly match a Bitmap.Config constant name, or valueOf throws
        // IllegalArgumentException.
        Bitmap.Config configName = Bitmap.Config.valueOf(config);
        // A zero width or height replaces both with the screen size; if that lookup throws,
        // 720x1280 dp converted to pixels is used.
        if (width == 0 || height == 0) {
            try {
                width = ScreenUtils.getScreenWidth(ViewUtils.getContext());
                height = ScreenUtils.getScreenHeight(ViewUtils.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                width = ScreenUtils.dpToPx(720, ViewUtils.getContext());
                height = ScreenUtils.dpToPx(1280, ViewUtils.getContext());
            }
        }
        return Bitmap.createBitmap(width, height, configName);
    }

    private static void jniDrawBitmap(Canvas canvas, Bitmap bitmap, Matrix matrix, Paint paint) {
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    private static Matrix jniGetMatrix(Rect dstRect, Rect srcRect, int grv) {
        Matrix.ScaleToFit scaleToFit;
        // grv 1 to 4 pick CENTER, END, FILL or START; any other value falls back to START.
        switch (grv) {
            case 1:
                scaleToFit = Matrix.ScaleToFit.CENTER;
                break;
            case 2:
                scaleToFit = Matrix.ScaleToFit.END;
                break;
            case 3:
                scaleToFit = Matrix.ScaleToFit.FILL;
                break;
            case 4:
                scaleToFit = Matrix.ScaleToFit.START;
                break;
            default:
                scaleToFit = Matrix.ScaleToFit.START;
                break;
        }
        mMatrix.reset();
        mTempRect1.set(dstRect.left, dstRect.top, dstRect.right, dstRect.bottom);
        mTempRect2.set(srcRect.left, srcRect.top, srcRect.right, srcRect.bottom);
        // Maps srcRect onto dstRect with the chosen fit; the int Rects are copied into the RectFs
        // first, since setRectToRect takes RectF.
        mMatrix.setRectToRect(mTempRect2, mTempRect1, scaleToFit);
        return mMatrix;
    }

    private static void jniDrawBitmap(Canvas canvas, Bitmap bitmap, Rect rect) {
        // A null source rect draws the whole bitmap scaled into rect, with a null paint.
        canvas.drawBitmap(bitmap, null, rect, null);
    }
}
