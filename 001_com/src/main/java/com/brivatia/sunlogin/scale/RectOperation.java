/*
 * Geometry helpers for the zoomable desktop view. overlapRect places a scaled rectangle so a touch
 * point keeps its relative position, then shifts it by how far the gesture midpoint moved.
 * computeBeyond builds three reference rectangles in the order min, max, mid. min fits the screen
 * aspect inside the container, max is the largest allowed size, and mid fits the container height.
 * Each helper fills a Rect supplied by the caller.
 */
package com.brivatia.sunlogin.scale;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * @ClassName RectOperation
 * @Description 关于矩形的工具类(增大、覆盖并返回结果)
 **/
public class RectOperation {



    /**
     * Scales the touch point's offset from the top-left corner to the new size and moves the
     * corner so that point stays put. Example: original (100,100,200,200) with touch and midpoint
     * at (150,150), resized to 200x200. The offset 50 becomes 100 and the fix is -50, so the
     * result is (50,50,250,250), still centered on 150. Right and bottom are truncated, not
     * rounded.
     */
    public static Rect overlapRect(Rect objectOriginalRect, PointF pTouchPointOrigin, PointF pMidPointNow
            , float scaleResultWidth, float scaleResultHeight){
        Rect resultRect = new Rect();
        float pOriginX = pTouchPointOrigin.x - objectOriginalRect.left;
        float pOriginY = pTouchPointOrigin.y - objectOriginalRect.top;
        float pResultX = pOriginX * scaleResultWidth / objectOriginalRect.width();
        float pResultY = pOriginY * scaleResultHeight / objectOriginalRect.height();

        float fixX = - (pResultX - pOriginX) + (pMidPointNow.x - pTouchPointOrigin.x);
        float fixY = - (pResultY - pOriginY) + (pMidPointNow.y - pTouchPointOrigin.y);

        int lPointNewX = (int)(objectOriginalRect.left + fixX + 0.5);
        int lPointNewY = (int)(objectOriginalRect.top + fixY + 0.5);
        resultRect.set(
                lPointNewX,
                lPointNewY,
                (int)(lPointNewX + scaleResultWidth),
                (int)(lPointNewY + scaleResultHeight)
        );
        return resultRect;
    }

    /**
     * 计算点击所可以缓存出界范围
     *
     * @param containerWidth 父容器
     * @param containerHeight 父容器
     * @param screenWidth 窗口尺寸
     * @param screenHeight 窗口尺寸
     * @param maxWidth 缩放范围
     * @param maxHeight 缩放范围
     * @param context 上下文参数（用于获取DPI）
     * @param midEnable 启用中点切换
     * @return 缓存出界点的矩形组
     */
    public static Rect[] computeBeyond(int containerWidth, int containerHeight,
                                       int screenWidth, int screenHeight, int maxWidth, int maxHeight
            , Context context, boolean midEnable) {
        // The indexes 0, 1 and 2 hold min, max and mid, the order that
        // AdjustCalculateUtils.updateRectEnd reads from pointRects.
        Rect[] rects = new Rect[3];
        rects[0] = new Rect();
        rects[1] = new Rect();
        rects[2] = new Rect();
        if (rects[0].isEmpty())
            RectOperation.minRect(containerWidth, containerHeight, screenWidth, screenHeight, rects[0]);

        if (rects[1].isEmpty())
            RectOperation.computeMaxBeyond(containerWidth, containerHeight, screenWidth, screenHeight, maxWidth, maxHeight, context, rects[1]);

        if (rects[2].isEmpty())
            RectOperation.midRect(containerWidth, containerHeight, screenWidth, screenHeight, rects[2], midEnable);
        return rects;
    }

    /**
     *
     * 计算最大缓存范围，不超过最大缩放倍数计算（不存在是将目标值返回）
     *
     * @param containerWidth 父容器宽度
     * @param containerHeight 父容器高度
     * @param screenWidth 窗口宽度
     * @param screenHeight 窗口高度
     * @param maxWidth 缩放范围宽度限制
     * @param maxHeight 缩放范围高度限制
     * @param context 上下文参数
     * @param retRect 输出矩形
     */
    public static void computeMaxBeyond(int containerWidth, int containerHeight, int screenWidth
            , int screenHeight, int maxWidth, int maxHeight, Context context, Rect retRect) {
        /**
         * 十倍参考分数比例
         */
        final float TEN_TIMES_DPI = 80.0f;
        // Context is used only for densityDpi. Desktop size is the screen size times densityDpi
        // over 80, rounded. Example: 1920x1080 at 160 dpi gives 3840x2160.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int desktopWidth = (int) (screenWidth * displayMetrics.densityDpi / TEN_TIMES_DPI + 0.5f);
        int desktopHeight = (int) (screenHeight * displayMetrics.densityDpi / TEN_TIMES_DPI + 0.5f);

        // Clamping applies only when both limits are positive and at least one is exceeded. The
        // tighter side is set to its limit and the other is scaled to keep the aspect ratio.
        // Example: 3840x2160 against 1920x1920 gives ratios 2.0 and 1.125, so the width becomes
        // 1920 and the height 1080.
        if (maxWidth > 0 && maxHeight > 0 && (desktopWidth > maxWidth || desktopHeight > maxHeight)) {
            if (desktopWidth * 1.0f / maxWidth < desktopHeight * 1.0f / maxHeight) {
                desktopWidth = (int) (maxHeight * 1.0f * desktopWidth / desktopHeight);
                desktopHeight = maxHeight;
            } else {
                desktopHeight = (int) (maxWidth * 1.0f * desktopHeight / desktopWidth);
                desktopWidth = maxWidth;
            }
        }
        //size too small.
        if (desktopWidth < containerWidth || desktopHeight < containerHeight) {
            maxRect(containerWidth, containerHeight, desktopWidth, desktopHeight, retRect);
        } else {
            retRect.set(0, 0, desktopWidth, desktopHeight);
        }
    }

    /**
     * 计算按窗口宽高比适配容器高度的矩形
     *
     * @param containerWidth 容器宽度
     * @param containerHeight 容器高度
     * @param screenWidth 窗口宽度
     * @param screenHeight 窗口高度
     * @param retRect 矩形返回值
     * @param enableCenter 超出容器宽度时改为按容器宽度居中
     */
    private static void midRect(int containerWidth, int containerHeight,int screenWidth
            , int screenHeight, Rect retRect, boolean enableCenter) {
        //窗口的宽高比
        float containerScale = screenWidth * 1.0f / screenHeight;

        // Always matches the container height; the width follows the screen aspect and is centered
        // horizontally. Example: a 1000x1000 container with a 2000x1000 screen gives
        // (-499,0,1501,1000).
        int enlargeContainerWidth = (int) (containerHeight * containerScale + 0.5f);
        int enlargeContainerLeft = (int) ((containerWidth - enlargeContainerWidth) / 2f + 0.5f);
        retRect.set(enlargeContainerLeft, 0, enlargeContainerWidth+enlargeContainerLeft, containerHeight);
        // When centering is enabled and the rectangle spills past the left edge, it is refit to
        // the container width and centered vertically instead. In the example that gives
        // (0,250,1000,750).
        if (enableCenter  && enlargeContainerLeft < 0) {
            int enlargeContainerHeight = (int) (containerWidth / containerScale + 0.5f);
            int enlargeContainerTop = (int) ((containerHeight - enlargeContainerHeight) / 2f + 0.5f);
            retRect.set(0, enlargeContainerTop, containerWidth, enlargeContainerHeight+enlargeContainerTop);
        }
    }

    /**
     * Fits the screen aspect inside the container. A wider screen fills the width and is centered
     * vertically; otherwise it fills the height and is centered horizontally. Example: a 1000x1000
     * container with a 2000x1000 screen gives (0,250,1000,750).
     */
    private static void minRect(int containerWidth, int containerHeight, int screenWidth, int screenHeight, Rect retRect) {
        float containerScale = screenWidth * 1.0f / screenHeight;
        //容器尺寸过小，按照横向适配窗口
        if (containerScale > containerWidth * 1.0f / containerHeight) {
            int enlargeContainerHeight = (int) (containerWidth / containerScale + 0.5f);
            int enlargeContainerTop = (int) ((containerHeight - enlargeContainerHeight) / 2f + 0.5f);
            retRect.set(0, enlargeContainerTop, containerWidth, enlargeContainerHeight+enlargeContainerTop);
        //容器尺寸过大，按照纵向适配窗口
        } else {
            int enlargeContainerWidth = (int) (containerHeight * containerScale + 0.5f);
            int enlargeContainerLeft = (int) ((containerWidth - enlargeContainerWidth) / 2f + 0.5f);
            retRect.set(enlargeContainerLeft, 0, enlargeContainerWidth+enlargeContainerLeft, containerHeight);
        }
    }


    /**
     * 计算打点到终点时矩形在容器居中值
     *
     * @param containerWidth 容器宽度
     * @param containerHeight 容器高度
     * @param screenWidth 窗口宽度
     * @param screenHeight 窗口高度
     * @param retRect 矩形返回值
     */
    public static void maxRect(int containerWidth, int containerHeight, int screenWidth, int screenHeight, Rect retRect) {
        // The opposite of minRect: the rectangle covers the container, so a wider screen fills the
        // height and overflows sideways. The same example gives (-499,0,1501,1000), because the
        // cast truncates -499.5 toward zero.
        float containerScale = screenWidth * 1.0f / screenHeight;
        if (containerScale > containerWidth * 1.0f / containerHeight) {
            int enlargeContainerWidth = (int) (containerHeight * containerScale + 0.5f);
            int enlargeContainerLeft = (int) ((containerWidth - enlargeContainerWidth) / 2f + 0.5f);
            retRect.set(enlargeContainerLeft, 0, enlargeContainerWidth+enlargeContainerLeft, containerHeight);
        } else {
            int enlargeContainerHeight = (int) (containerWidth / containerScale + 0.5f);
            int enlargeContainerTop = (int) ((containerHeight - enlargeContainerHeight) / 2f + 0.5f);
            retRect.set(0, enlargeContainerTop, containerWidth, enlargeContainerHeight+enlargeContainerTop);
        }
    }
}
