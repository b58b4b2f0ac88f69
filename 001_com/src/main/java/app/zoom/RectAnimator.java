/*
 * Moves a rectangle from startRect to endRect in STEPS linear frames on the main thread, posting
 * one message every FRAME_DELAY_MS and reporting each frame to listener.change and the last one
 * also to listener.end. setRects must run before start, since the handler reads both rects on
 * every frame; the handler is created once and reused.
 */
package app.zoom;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import app.crop.CropChangeListener;

public class RectAnimator {
    public static final int MSG_ANIMATE = 10;
    public static final int FRAME_DELAY_MS = 10;
    public static final int STEPS = 10;

    public Handler handler;
    public CropChangeListener listener;
    public Rect startRect;
    public Rect endRect;
    public int step = 0;

    public void setRects(Rect startRect, Rect endRect) {
        step = 0;
        this.startRect = startRect;
        this.endRect = endRect;
    }

    public void setListener(CropChangeListener l) {
        this.listener = l;
    }

    public void start() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    // Messages arriving after the last step are ignored. Integer math multiplies
                    // before dividing: left going from 0 to 100 at step 3 gives 0 + 100*3/10 = 30.
                    if (msg.what == MSG_ANIMATE && step < STEPS) {
                        Rect rt = new Rect();
                        step++;
                        rt.left = startRect.left + (endRect.left - startRect.left) * step / STEPS;
                        rt.top = startRect.top + (endRect.top - startRect.top) * step / STEPS;
                        rt.right = startRect.right + (endRect.right - startRect.right) * step / STEPS;
                        rt.bottom = startRect.bottom + (endRect.bottom - startRect.bottom) * step / STEPS;
                        if (listener != null) {
                            listener.change(rt);
                        }
                        if (step < STEPS) {
                            handler.sendEmptyMessageDelayed(MSG_ANIMATE, FRAME_DELAY_MS);
                        } else {
                            if (listener != null) {
                                listener.end(rt);
                            }
                        }
                    }
                }
            };
        }
        handler.sendEmptyMessageDelayed(MSG_ANIMATE, FRAME_DELAY_MS);
    }

    /**
     * Only drops pending frames; step is kept, so start without setRects resumes from the same
     * frame, and end is not reported.
     */
    public void cancel() {
        if (handler != null) {
            handler.removeMessages(MSG_ANIMATE);
        }
    }

}
