/*
 * ImageView that, after its normal drawing, paints the drawable it was given as a nine-patch
 * stretched over a rectangle the size of the screen. setImageDrawable keeps the drawable so onDraw
 * can use it.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivatia.sunlogin.utils.UIUtils;

public class NinePatchImageView extends ImageView{

    /**
     * 需要设置的背景图
     */
    private Drawable mDrawable;

    public NinePatchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NinePatchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NinePatchImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(mDrawable != null) {
            // The bitmap takes the drawable's intrinsic size and uses ARGB_8888, or RGB_565 when
            // the drawable reports itself opaque.
            Bitmap bitmap =Bitmap.createBitmap(mDrawable.getIntrinsicWidth(),
                    mDrawable.getIntrinsicHeight(),
                    mDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            byte[] chunk = bitmap.getNinePatchChunk();
            boolean result = NinePatch.isNinePatchChunk(chunk);
            // Nothing extra is drawn unless the chunk is a valid nine-patch chunk.
            if(result) {
                NinePatch nPatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
                // The rectangle starts at the canvas origin and spans the full screen width and
                // height, not this view's bounds.
                Rect rect = new Rect(0,
                        0,
                        UIUtils.getScreenWidth(UIUtils.getContext()),
                        UIUtils.getScreenHeight(UIUtils.getContext()));
                nPatch.draw(canvas, rect);
            }
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Stored after the super call so onDraw sees it; passing null turns the extra drawing off.
        mDrawable = drawable;
    }
}
