/*
 * Animates a rectangle from a start value to an end value in ten equal steps, one every 10 ms on
 * the main thread. Each step goes to the listener's change, and the last one also goes through
 * end. Callers attach both rectangles, set the listener and call start. stop drops the pending
 * step, and a later attach restarts counting from zero.
 */
package com.brivatia.sunlogin.scale;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivatia.sunlogin.scale.listener.IAnimationListener;

/**
 * @ClassName ScreenAnimationUtil
 * @Description 对调整View位置时的动画进行移动角度计算以及动画刷新；<br/>
 * 通过attachAdjustRect方法告知动画的起始矩阵和终止矩阵。<br>
 **/
public class ScreenAnimationUtil {
    private static final int MAG_DELAY_MILLIS = 10;
    private static final int MAX_STEP = 10;
    /**
     * The message code reuses the step count's value; it only has to match between sending and
     * handling.
     */
    private static final int MSG_LOOP_UPDATE_WHAT = MAX_STEP;
    private int mSteps = 0;
    private Rect beginRect;
    private Rect endRect;
    private Handler handler;
    private IAnimationListener listener;

    ScreenAnimationUtil() {

    }

    public void attachAdjustRect(Rect beginRect, Rect endRect) {
        // Resetting the count lets the reused handler run a fresh animation. Only references to
        // the rectangles are stored, so changing them mid-run changes the later steps.
        mSteps = 0;
        this.beginRect = beginRect;
        this.endRect = endRect;
    }

    public void setAnimationListener(IAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * 开始循环刷新图层，进行动画操作
     */
    public void start() {
        if (handler == null) {
            // Created once and reused. It reads the fields on each message, so later attachments
            // and listeners apply to it.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == MSG_LOOP_UPDATE_WHAT) {
                        if (mSteps < MAX_STEP) {
                            Rect curRect = new Rect();
                            mSteps++;
                            // Integer math truncates toward zero. A left edge moving from 0 to 25
                            // gives 2 at step one, 12 at step five and exactly 25 at step ten.
                            curRect.left = beginRect.left +
                                    (endRect.left - beginRect.left) * mSteps / MAX_STEP;
                            curRect.top = beginRect.top +
                                    (endRect.top - beginRect.top) * mSteps / MAX_STEP;
                            curRect.right = beginRect.right +
                                    (endRect.right - beginRect.right) * mSteps / MAX_STEP;
                            curRect.bottom = beginRect.bottom +
                                    (endRect.bottom - beginRect.bottom) * mSteps / MAX_STEP;
                            //执行动画监听器的滚动方法
                            if (listener != null)
                                listener.change(curRect);
                            if (mSteps < MAX_STEP) {
                                handler.sendEmptyMessageDelayed(MSG_LOOP_UPDATE_WHAT, MAG_DELAY_MILLIS);
                            } else {
                                if (listener != null)
                                    listener.end(curRect);
                            }
                        }
                    }
                }
            };
        }
        handler.sendEmptyMessageDelayed(MSG_LOOP_UPDATE_WHAT, MAG_DELAY_MILLIS);
    }

    /**
     * 暂停图层循环
     */
    public void stop() {
        if (handler != null) {
            handler.removeMessages(MSG_LOOP_UPDATE_WHAT);
        }
    }
}
