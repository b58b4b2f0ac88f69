package com.brivatia.sunlogin.scale;

import android.graphics.Rect;

import com.brivatia.sunlogin.scale.listener.IAnimationListener;

/**
 * @ClassName AdjustViewUtils
 * @Description 调整动画播放
 **/
public class AdjustViewUtils {

    private ScreenAnimationUtil animationUtil = new ScreenAnimationUtil();
    private IAnimationListener listener;

    public void setScreenAnimationListener(IAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * 过滤开始、结束矩阵，并开始动画操作
     *
     * @param mCurrentRect        当前矩阵
     * @param result              最终矩阵
     * @param adjustViewWidth     设备桌面尺寸
     * @param adjustViewHeight    设备桌面尺寸
     */
    public void adjustView(Rect mCurrentRect, Rect result, int adjustViewWidth, int adjustViewHeight) {
        // Edits result in place. When larger than the view both ways, a gap is closed on each axis;
        // with left 20 and a bottom gap, both the left and the bottom are shifted.
        if (result.width() > adjustViewWidth && result.height() > adjustViewHeight) {
            if (result.left > 0) {
                result.offset(-result.left, 0);
            } else if (result.right < adjustViewWidth) {
                result.offset(adjustViewWidth - result.right, 0);
            }
            if (result.top > 0) {
                result.offset(0, -result.top);
            } else if (result.bottom < adjustViewHeight) {
                result.offset(0, adjustViewHeight - result.bottom);
            }
        } else if (result.width() > adjustViewWidth) {
            if (result.left > 0) {
                result.offset(-result.left, 0);
            } else if (result.right < adjustViewWidth) {
                result.offset(adjustViewWidth - result.right, 0);
            }
            // Rounded half up; view height 1000 and rect height 600 give top 200.
            int top = (int) ((adjustViewHeight - result.height()) / 2f + 0.5f);
            result.offset(0, top - result.top);
        } else if (result.height() > adjustViewHeight) {
            // Taller only: the same rule with the axes swapped.
            if (result.top > 0) {
                result.offset(0, -result.top);
            } else if (result.bottom < adjustViewHeight) {
                result.offset(0, adjustViewHeight - result.bottom);
            }
            int left = (int) ((adjustViewWidth - result.width()) / 2f + 0.5f);
            result.offset(left - result.left, 0);
        }
        if (animationUtil == null)
            animationUtil = new ScreenAnimationUtil();
        // Both rects are kept by reference and read on every frame, so changing them mid-animation
        // changes the frames.
        animationUtil.attachAdjustRect(mCurrentRect, result);
        animationUtil.setAnimationListener(listener);
        animationUtil.start();
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        if (animationUtil != null) {
            animationUtil.stop();
        }
    }
}
