package app.ads2;

import android.content.Context;
import android.view.WindowManager;

/**
 * 屏幕工具类
 *
 */
public class ScreenUtils {

    /**
     * 获取屏幕宽度
     *
     *
     * @param context 上下文
     * @return 屏幕宽度（像素），无法获取时返回 1280
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // With no WindowManager service, fall back to a fixed 1280 px width.
        if (null == windowManager) {
            return 1280;
        }
        return windowManager.getDefaultDisplay().getWidth();
    }

    /**
     * 获取屏幕高度
     *
     *
     * @param context 上下文
     * @return 屏幕高度（像素），无法获取时返回 720
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Same fallback rule as getScreenWidth, with a fixed 720 px height.
        if (null == windowManager) {
            return 720;
        }
        return windowManager.getDefaultDisplay().getHeight();
    }

    /**
     * dp 转 px
     *
     *
     * @param context  上下文
     * @param dipValue dp 值
     * @return 对应像素值
     */
    public static int dpToPx(Context context, float dipValue) {
        float density = context.getResources()
                .getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to nearest: 3 dp at density 1.5
        // is 4.5, giving 5 rather than 4.
        return (int) (dipValue * density + 0.5f);
    }

}
