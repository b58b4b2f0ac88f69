/*
 * Static holder for three one-time hint popups: a scroll or mouse hint near the pointer, a KVM
 * image or custom keycode settings hint, and a check hint near the bottom of the screen. Each show
 * method inflates its layout into a new PopupWindow kept in a static field, measures the view to
 * place the window, and shows it. It then posts a MODE_5 message that closes all three tips after
 * 5000 ms. Dismissing a tip, whether by timeout, outside touch or its button, runs its listener.
 * That listener stores a true flag under a preference key and clears every pending MODE_5 message.
 */
package popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AppLog;
import app.util.MmkvPreferences;
import app.ads2.ScreenUtils;

/**
 *　提示系统
 */
public class TipsManager {
    public static  final String TAG = "p3";
    /**
     * MODE_1 to MODE_4 name the screen quadrant of the pointer in showScrollerTips. MODE_5 serves
     * only as the handler's message code.
     */
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;

    /**
     * Replaced on every show, so the dismiss methods reach only the latest instance of each tip.
     */
    public static PopupWindow scrollerTipsPopup;

    public static PopupWindow kvmTipsPopup;

    public static PopupWindow checkTipsPopup;

    // 创建 Handler 实例，用于处理消息
    @SuppressLint("HandlerLeak")
    public static Handler tipsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 根据不同的消息类型执行不同的操作
            switch (msg.what) {
                // One timeout closes all three tips at once, whichever show method posted it.
                case MODE_5:
                    dismissScrollerTips();
                    dismissCheckTips();
                    dismissKvmTips();
                    break;
            }
        }
    };

    /**
     * 关闭错误提示
     */
    public static void dismissCheckTips() {
        if (checkTipsPopup != null && checkTipsPopup.isShowing()) {
            checkTipsPopup.dismiss();
        }
    }

    /**
     * 关闭设置提示
     */
    public static void dismissKvmTips() {
        if (kvmTipsPopup != null && kvmTipsPopup.isShowing()) {
            kvmTipsPopup.dismiss();
        }
    }

    /**
     * 关闭滑控提示
     */
    public static void dismissScrollerTips() {
        if (scrollerTipsPopup != null && scrollerTipsPopup.isShowing()) {
            scrollerTipsPopup.dismiss();
        }
    }

    /**
     * 标记错误提示已显示
     * @param context
     */
    public static void markCheckTipsShown(Context context){
        MmkvPreferences.putBoolean2("kvm_image_check_tips", true,context);
        if (tipsHandler!=null) {
            // removeMessages(5) here and below clears MODE_5, whose value is 5. That cancels the
            // pending timeout shared by all tips, not only this one.
            tipsHandler.removeMessages(5);
        }
    }

    /**
     * 标记设置提示已显示
     * @param isKvm
     * @param context
     */
    public static void markSettingTipsShown(boolean isKvm, Context context){
        if (tipsHandler!=null) {
            tipsHandler.removeMessages(5);
        }
        // The same settings hint uses two keys, and the kvm flag picks which one is written.
        if (isKvm) {
            MmkvPreferences.putBoolean2("kvm_image_setting_tips", true,context);
        }else {
            MmkvPreferences.putBoolean2("defined_keycode_tips", true,context);
        }
    }

    /**
     * 标记滑控提示已显示
     * @param mouseButton
     * @param menuScroller
     * @param context
     */
    public static void markScrollerTipsShown(boolean mouseButton,boolean menuScroller, Context context){
        // If mouseButton is true, the mouse button key is written whatever menuScroller is.
        // Otherwise menuScroller picks the menu key or the mouse scroller key. Each call writes
        // exactly one key.
        if (!mouseButton&&!menuScroller) {
            MmkvPreferences.putBoolean2("mouse_scroller_tips", true,context);
        }else if (!mouseButton&&menuScroller) {
            MmkvPreferences.putBoolean2("menu_scroller_tips", true,context);
        }else if (mouseButton){
            MmkvPreferences.putBoolean2("mouse_button_tips", true,context);
        }
        if (tipsHandler!=null) {
            tipsHandler.removeMessages(5);
        }
    }

    /**
     * 滑控提示按钮点击
     * @param v
     */
    @SensorsDataInstrumented
    public static void onTipsKnowsClick(View v) {
        // Dismissing here also fires the dismiss listener set in showScrollerTips, which writes
        // the flag.
        if (scrollerTipsPopup != null && scrollerTipsPopup.isShowing()) {
            scrollerTipsPopup.dismiss();
        }
        if (tipsHandler!=null) {
            tipsHandler.removeMessages(5);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 显示滑控提示
     * @param context 上下文
     * @param anchorView 当前连接对象
     * @param startPoint 指针当前位置
     * @param anchorSize 指针大小
     * @param mouseButton
     * @param menuScroller
     */
    public static void showScrollerTips(Context context,View anchorView,Point startPoint,Point anchorSize,boolean mouseButton,boolean menuScroller){
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int tipsLayoutId = R.layout.remote_desktop_scroller_tips_left_bottom;
        int mode = -1;

        // The pointer's quadrant picks both layout and placement, and a point exactly on the
        // midline counts as right or bottom. Example: on a 1080 by 1920 screen, a pointer at 800,
        // 300 has x >= 540 and y < 960, which gives MODE_3 with a right-top layout.
        if (startPoint.x >= screenWidth / 2 && startPoint.y >= screenHeight / 2) {
            tipsLayoutId = mouseButton?R.layout.remote_desktop_mouse_tips_right_bottom:R.layout.remote_desktop_scroller_tips_right_bottom;
            mode = MODE_4;
        } else if (startPoint.x >= screenWidth / 2 && startPoint.y < screenHeight / 2) {
            tipsLayoutId = mouseButton?R.layout.remote_desktop_mouse_tips_right_top:R.layout.remote_desktop_scroller_tips_right_top;
            mode = MODE_3;
        } else if (startPoint.x < screenWidth / 2 && startPoint.y >= screenHeight / 2) {
            // The default is already the left-bottom scroller layout, so this branch only swaps in
            // the mouse variant.
            if (mouseButton) {
                tipsLayoutId = R.layout.remote_desktop_mouse_tips_left_bottom;
            }
            mode = MODE_2;
        } else if (startPoint.x < screenWidth / 2 && startPoint.y < screenHeight / 2) {
            tipsLayoutId = mouseButton?R.layout.remote_desktop_mouse_tips_left_top:R.layout.remote_desktop_scroller_tips_left_top;
            mode = MODE_1;
        }
        // 获取布局填充器
        LayoutInflater inflater = LayoutInflater.from(context);

        // 创建一个布局视图
        View popupView = inflater.inflate(tipsLayoutId, null);

        // 设置 PopupWindow
        scrollerTipsPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置关闭监听
        scrollerTipsPopup.setOnDismissListener(()->{
            markScrollerTipsShown(mouseButton,menuScroller,context);
        });
        // 测量内容视图大小
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Measuring with UNSPECIFIED gives the content's natural size, which is needed to place
        // the window before it is shown.
        int popupWidth = popupView.getMeasuredWidth();
        int popupHeight = popupView.getMeasuredHeight();

        // 设置 PopupWindow 的属性
        scrollerTipsPopup.setFocusable(false);
        // This overrides the focusable true passed to the constructor, so the window does not take
        // focus from the screen behind it. With outside touches enabled and a background set, a
        // touch outside dismisses it.
        scrollerTipsPopup.setOutsideTouchable(true);
        scrollerTipsPopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));

        // 设置点击事件监听器
        View tipsKnows = popupView.findViewById(R.id.tips_knows);
        tipsKnows.setOnClickListener(v -> onTipsKnowsClick(v));
        AppLog.info(TAG,"pointX:"+startPoint.x+" \nleft x: "+(startPoint.x + anchorSize.x / 2-ScreenUtils.dpToPx(20,context)));
        AppLog.info(TAG,"pointX:"+startPoint.x+" popupWidth: "+popupWidth+" \nright x:"+(startPoint.x - popupWidth + anchorSize.x / 2+ScreenUtils.dpToPx(20,context)));
        // Left modes put the popup's left edge 20dp left of the anchor's center, and right modes
        // put its right edge 20dp right of it. Top modes place the popup below the anchor, and
        // bottom modes place it above the pointer. Continuing the example with popupWidth 400 and
        // anchor width 60, MODE_3 gives x = 800 - 400 + 30 = 430 plus 20dp, and y = 300 plus the
        // anchor height.
        if (mode==MODE_1){
            scrollerTipsPopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, startPoint.x + anchorSize.x / 2-ScreenUtils.dpToPx(20,context), startPoint.y + anchorSize.y);
        }else if (mode==MODE_2){
            scrollerTipsPopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, startPoint.x + anchorSize.x / 2-ScreenUtils.dpToPx(20,context),startPoint.y - popupHeight);
        }else if (mode==MODE_3){
            scrollerTipsPopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, startPoint.x - popupWidth + anchorSize.x / 2+ScreenUtils.dpToPx(20,context), startPoint.y + anchorSize.y);
        }else if (mode==MODE_4){
            scrollerTipsPopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, startPoint.x - popupWidth + anchorSize.x / 2+ScreenUtils.dpToPx(20,context),startPoint.y - popupHeight);
        }

        // 发送一个延时消息给 handler
        if (tipsHandler!=null) {
            // Each show posts its own timeout without removing earlier ones, so the first one to
            // fire closes every open tip.
            tipsHandler.sendEmptyMessageDelayed(MODE_5, 5000);
        }

    }

    /**
     * 显示设置提示
     * @param context
     * @param anchorView
     * @param startPoint
     * @param anchorSize
     * @param kvm
     */
    public static void showKvmTips(Context context, View anchorView, Point startPoint, Point anchorSize, boolean kvm) {

        int tipsLayoutId = R.layout.remote_desktop_kvm_image_tips;

        // kvm false switches to the custom keycode layout, which keeps the same placement and
        // dismiss handling.
        if (!kvm){
            tipsLayoutId = R.layout.remote_desktop_defined_keycode_tips;
        }
        // 获取布局填充器
        LayoutInflater inflater = LayoutInflater.from(context);

        // 创建一个布局视图
        View popupView = inflater.inflate(tipsLayoutId, null);

        // 设置 PopupWindow
        kvmTipsPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置关闭监听
        kvmTipsPopup.setOnDismissListener(()->{
            markSettingTipsShown(kvm,context);
        });
        // 测量内容视图大小
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int popupWidth = popupView.getMeasuredWidth();
        int popupHeight = popupView.getMeasuredHeight();

        // 设置 PopupWindow 的属性
        kvmTipsPopup.setFocusable(false);
        kvmTipsPopup.setOutsideTouchable(true);
        kvmTipsPopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        // Placed like MODE_4: the right edge sits 20dp past the anchor's center, and the bottom
        // edge sits at the pointer's y.
        kvmTipsPopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, startPoint.x - popupWidth + anchorSize.x / 2+ScreenUtils.dpToPx(20,context),startPoint.y - popupHeight);

        // 发送一个延时消息给 handler
        if (tipsHandler!=null) {
            tipsHandler.sendEmptyMessageDelayed(MODE_5, 5000);
        }

    }

    /**
     * 显示错误提示
     * @param context
     * @param anchorView
     */
    public static void showCheckTips(Context context, View anchorView) {

        int tipsLayoutId = R.layout.remote_desktop_kvm_image_check_tips;

        // 获取布局填充器
        LayoutInflater inflater = LayoutInflater.from(context);

        // 创建一个布局视图
        View popupView = inflater.inflate(tipsLayoutId, null);

        // 设置 PopupWindow
        checkTipsPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置关闭监听
        checkTipsPopup.setOnDismissListener(()->{
            markCheckTipsShown(context);
        });
        // 测量内容视图大小
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int popupWidth = popupView.getMeasuredWidth();
        int popupHeight = popupView.getMeasuredHeight();

        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);

        // 设置 PopupWindow 的属性
        checkTipsPopup.setFocusable(false);
        checkTipsPopup.setOutsideTouchable(true);
        checkTipsPopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        // Centered horizontally, with the bottom edge 190dp above the bottom of the screen.
        // Example: a screen width of 1080 and a popup width of 600 give x = 240.
        checkTipsPopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, (screenWidth-popupWidth)/2,screenHeight-popupHeight-ScreenUtils.dpToPx(190,context));

        // 发送一个延时消息给 handler
        if (tipsHandler!=null) {
            tipsHandler.sendEmptyMessageDelayed(MODE_5, 5000);
        }

    }
}
