/*
 * Chooses a destination rect for the current crop rect after a zoom gesture and animates to it
 * through a lazily created RectFitter. The SnapStrategy, when set, supplies horizontal and
 * vertical snap candidates; otherwise the bounds array and imageRect decide.
 */
package app.zoom;

import android.graphics.Rect;

import app.crop.CropChangeListener;
import app.crop.SnapStrategy;

/** 缩放控制器（主类）：对外提供 computeRect 入口，驱动矩形动画 */
public class ZoomController {
    public static final String TAG = RectFitter.class.getSimpleName();

    public RectFitter fitter;
    public CropChangeListener listener;
    public SnapStrategy rectProvider;

    public void setRectProvider(SnapStrategy c){
        this.rectProvider = c;
    }

    public void setListener(CropChangeListener b){
        this.listener = b;
    }

    public void cancel(){
        if(fitter != null){
            fitter.cancel();
        }
    }

    /** 计算目标矩形并发起动画 */
    public void computeRect(Rect currentRect, Rect[] bounds, Rect imageRect, int vw, int vh) {
        if (currentRect == null || bounds == null || bounds.length < 2) return;

        Rect r0 = bounds[0];
        Rect r1 = bounds[1];
        Rect r2 = bounds[2];

        Rect destRectH = null;
        Rect destRectV = null;

        if(rectProvider != null){
            destRectH = rectProvider.snapHorizontal(currentRect, bounds, imageRect);
            destRectV = rectProvider.snapVertical(currentRect, bounds, imageRect);
        }

        // 选择最终目标矩形
        Rect target = new Rect();
        // Priority: a horizontal snap wins; a rect within bounds[0] on both sides goes to
        // bounds[0]; one within bounds[1] on either side takes the vertical snap or stays put;
        // anything larger becomes imageRect. Example: 80x60 against a 100x100 bounds[0] animates
        // to bounds[0]. Copying into a new Rect keeps fitInto from moving the caller's rects.
        if(destRectH != null){
            target.set(destRectH);
        }else if(currentRect.width() <= r0.width() && currentRect.height() <= r0.height()){
            target.set(r0);
        }else if(currentRect.width() <= r1.width() || currentRect.height() <= r1.height()){
            if(destRectV != null){
                target.set(destRectV);
            }else{
                target.set(currentRect);
            }
        }else{
            target.set(imageRect);
        }

        startAnimation(currentRect, target, vw, vh);
    }

    /**
     * The fitter is created on first use and receives the current listener on every call.
     */
    public final void startAnimation(Rect startRect, Rect destRect, int vw, int vh) {
        if (fitter == null) {
            fitter = new RectFitter();
        }
        fitter.setListener(listener);
        fitter.fitInto(startRect, destRect, vw, vh);
    }

}
