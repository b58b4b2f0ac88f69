/*
 * Chooses where the view rectangle should settle after a pinch and hands it to AdjustViewUtils to
 * animate. pointRects holds three reference rectangles in the order min, max, mid. An optional
 * intercept listener can override the choice or supply a fallback. The animation listener is
 * passed on to each run, and stopScreenAnim halts the run in progress.
 */
package com.brivatia.sunlogin.scale;

import android.graphics.Rect;

import com.brivatia.sunlogin.scale.listener.IAnimationListener;
import com.brivatia.sunlogin.scale.listener.ICalculateInterceptListener;

/**
 * @ClassName AdjustCalculateUtils
 * @Description 使用原理：<br/>
 * 1.系统会计算出不超过最大缩放范围时，缩放后的Rect<br/>
 * 2.计算基准Rect<br/>
 * 3.calculateJustView计算出如需填充或不超过屏幕时的正确Rect<br/>
 * 4.计算结束的每帧动画Rect值<br/>
 **/
public class AdjustCalculateUtils {

    private static final String TAG = AdjustViewUtils.class.getSimpleName();
    private AdjustViewUtils adjustViewUtils;
    private IAnimationListener listener;
    private ICalculateInterceptListener iCalculateInterceptListener;

    /**
     * 设置动画监听器
     *
     * @param listener 动画监听器
     */
    public void setScreenAnimationListener(IAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * 设置动画计算回调参数
     *
     * @param iCalculateInterceptListener 计算拦截监听器
     */
    public void setCalculateInterceptListener(ICalculateInterceptListener iCalculateInterceptListener) {
        this.iCalculateInterceptListener = iCalculateInterceptListener;
    }

    /**
     * 更新矩形移动终点，计算终点矩形，更新动画调整视图
     *
     * @param mCurrentRect 缩放平移完成的矩形
     * @param pointRects   三个截取点的矩形值
     */
    public void updateRectEnd(Rect mCurrentRect, Rect[] pointRects,
                              Rect containerRect, int adjustViewWidth, int adjustViewHeight) {
        // Fewer than three reference rectangles, or a missing current rectangle, means no
        // animation at all.
        if (mCurrentRect == null || pointRects == null || pointRects.length < 3)
            return;
        Rect minRect = pointRects[0];
        Rect maxRect = pointRects[1];
        Rect midRect = pointRects[2];
        Rect targetRect = null;
        Rect outsideRect = null;
        //接口回调进行，返回为null时判断默认动画
        if (iCalculateInterceptListener != null) {
            // 返回不为null时，动画值直接返回
            targetRect = iCalculateInterceptListener.interceptCalculateJustView(mCurrentRect, pointRects, containerRect);
            //返回不为null时，将动画值返回，直接播放动画
            outsideRect = iCalculateInterceptListener.calculateJustView(mCurrentRect, pointRects, containerRect);
        }
        // Precedence is as follows. The intercepted rect wins first. Next comes min, when the
        // current rect fits inside min on both axes, then the container, when the current rect
        // exceeds max on both axes. After that comes the listener's fallback, and last the current
        // rect unchanged. Example: current 800x450 with min 1000x563 gives min.
        Rect result = new Rect();
        if (targetRect != null) {
            //如截取了回调，返回动画值为截取到的值直接播放动画
            result.set(targetRect);
        } else if (mCurrentRect.width() <= minRect.width() && mCurrentRect.height() <= minRect.height()) {
            result.set(minRect);
        } else if (mCurrentRect.width() > maxRect.width() && mCurrentRect.height() > maxRect.height()) {
            result.set(containerRect);
        } else if (outsideRect != null) {
            result.set(outsideRect);
        } else {
            //当前图片正好撑满，不进行调整动画
            result.set(mCurrentRect);
        }
        // result is a fresh Rect holding copied values, so AdjustViewUtils can shift it in place
        // without altering pointRects or the listener's rectangles.
        updateRectView(mCurrentRect, result, adjustViewWidth, adjustViewHeight);
    }

    /**
     * 更新动画调整视图
     *
     * @param mCurrentRect 完成缩放时矩形
     * @param result       调整动画终点矩形
     */
    private void updateRectView(Rect mCurrentRect, Rect result,
                                int adjustViewWidth, int adjustViewHeight) {
        // Created on first use and then reused, so stopScreenAnim reaches the same animation that
        // is started here.
        if (adjustViewUtils == null)
            adjustViewUtils = new AdjustViewUtils();
        // Set again on every run, so a listener changed after the first run still takes effect.
        adjustViewUtils.setScreenAnimationListener(listener);
        adjustViewUtils.adjustView(mCurrentRect, result, adjustViewWidth, adjustViewHeight);
    }

    /**
     * 停止屏幕动画
     */
    public void stopScreenAnim() {
        if (adjustViewUtils != null)
            adjustViewUtils.stopAnimation();
    }
}
