/*
 * Shows one-time guide tips as popup windows, either anchored to a tapped point or centred near
 * the screen bottom, and records in shared preferences that a tip was seen once its popup is
 * dismissed. Three static PopupWindow fields hold the latest scroller/mouse tip, key-code/KVM tip
 * and image-check tip, and each show method overwrites its own field. After showing, every show
 * method posts a CLOSE_POP message to the shared static handler with a 5000 ms delay; when it
 * arrives, all three tips are hidden together. Each dismiss listener removes every pending
 * CLOSE_POP message, so closing any one tip by hand also cancels the auto-close still pending for
 * the others.
 */
package com.brivatia.sunlogin.popup;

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
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 操作提示
 */
public class ScrollerTipsPop {

    private static final String TAG = ScrollerTipsPop.class.getSimpleName();
    /**
     * A CLOSE_POP message hides all three tips at once, whichever show method posted it; other
     * message codes are ignored.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLOSE_POP:
                    hideScrollTips();
                    hideImageCheckPop();
                    hideKeyCodeTips();
                    break;
            }
        }
    };
    /**
     * Each field holds the latest popup built by its show method; a new call replaces the
     * reference without dismissing a popup that is still shown.
     */
    private static PopupWindow scrollerTipsPop;
    private static PopupWindow keycodePop;
    private static PopupWindow imageCheckPop;
    private static final int CLOSE_POP = 5;
    /**
     * Quadrant codes are used only inside showScroller to choose a layout and an offset formula.
     */
    private static final int LEFT_TOP = 1;
    private static final int LEFT_BOTTOM = 2;
    private static final int RIGHT_TOP = 3;
    private static final int RIGHT_BOTTOM = 4;

    /**
     * 根据点击位置显示提示
     */
    public static void showScroller(Context context, View parent, Point clickPoint,
                                    Point viewSize, boolean isMouse, boolean isMenu) {
        // 获取屏幕的高度
        int screenHeight = DisplayUtils.getScreenHeight(context);
        // 获取屏幕的宽度
        int screenWidth = DisplayUtils.getScreenWidth(context);
        // The four branches below cover every combination of x and y against the screen halves, so
        // one of them always replaces this -1.
        int position = -1;
        // This default only serves the left-bottom scroller case, because that branch swaps the
        // layout only when isMouse is set.
        int layout = R.layout.remote_desktop_scroller_tips_left_bottom;
        // 控制显示的位置分别为右下，右上，左下，左上
        if (clickPoint.x >= screenWidth / 2 && clickPoint.y >= screenHeight / 2) {
            layout = isMouse ? R.layout.remote_desktop_mouse_tips_right_bottom : R.layout
                    .remote_desktop_scroller_tips_right_bottom;
            position = RIGHT_BOTTOM;
        } else if (clickPoint.x >= screenWidth / 2 && clickPoint.y < screenHeight / 2) {
            layout = isMouse ? R.layout.remote_desktop_mouse_tips_right_top : R.layout
                    .remote_desktop_scroller_tips_right_top;
            position = RIGHT_TOP;
        } else if (clickPoint.x < screenWidth / 2 && clickPoint.y >= screenHeight / 2) {
            if (isMouse) {
                layout = R.layout.remote_desktop_mouse_tips_left_bottom;
            }
            position = LEFT_BOTTOM;
        } else if (clickPoint.x < screenWidth / 2 && clickPoint.y < screenHeight / 2) {
            layout = isMouse ? R.layout.remote_desktop_mouse_tips_left_top : R.layout
                    .remote_desktop_scroller_tips_left_top;
            position = LEFT_TOP;
        }

        View contentView = LayoutInflater.from(context).inflate(layout, null);
        scrollerTipsPop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, true);
        scrollerTipsPop.setOnDismissListener(() -> {
            // Three tip kinds map to separate preference keys: scroller outside a menu, scroller
            // in a menu, and any mouse tip (isMenu is not checked then).
            if (!isMouse && !isMenu) {
                SPUtils.putBoolean("mouse_scroller_tips", true, context);
            } else if (!isMouse && isMenu) {
                SPUtils.putBoolean("menu_scroller_tips", true, context);
            } else if (isMouse) {
                SPUtils.putBoolean("mouse_button_tips", true, context);
            }
            if (mHandler != null) {
                mHandler.removeMessages(CLOSE_POP);
            }
        });
        // Measuring with zero (unspecified) specs gives the wrap-content size before showing,
        // which the right and bottom offsets below subtract.
        contentView.measure(0, 0);
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        // This overrides the focusable flag from the constructor so the tip does not take input
        // focus; outside touches, together with the background drawable, dismiss it.
        scrollerTipsPop.setFocusable(false);
        scrollerTipsPop.setOutsideTouchable(true);
        scrollerTipsPop.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                .transparent));

        // The acknowledge button dismisses the tip, which runs the listener above and stores the
        // preference, and it also cancels the auto-close.
        contentView.findViewById(R.id.tips_knows).setOnClickListener((v) -> {
            if (scrollerTipsPop != null && scrollerTipsPop.isShowing()) {
                scrollerTipsPop.dismiss();
            }
            if (mHandler != null) {
                mHandler.removeMessages(CLOSE_POP);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        LogUtil.i(TAG, "pointX:" + clickPoint.x + " \nleft x: " + (clickPoint.x + viewSize.x / 2 -
                DisplayUtils.dp2px(20, context)));
        LogUtil.i(TAG, "pointX:" + clickPoint.x + " popupWidth: " + popupWidth + " \nright x:" +
                (clickPoint.x - popupWidth + viewSize.x / 2 + DisplayUtils.dp2px(20, context)));
        // Left placements put the popup's left edge 20dp left of clickPoint.x + viewSize.x / 2;
        // right placements put its right edge 20dp right of that point. Top placements start at
        // clickPoint.y + viewSize.y, and bottom ones end at clickPoint.y. Example: click (800,
        // 1500), view 100x100, popup 300x150 and 20dp = 60px give x = 800 - 300 + 50 + 60 = 610
        // and y = 1500 - 150 = 1350.
        if (position == LEFT_TOP) {
            scrollerTipsPop.showAtLocation(parent, Gravity.NO_GRAVITY, clickPoint.x + viewSize.x
                    / 2 - DisplayUtils.dp2px(20, context), clickPoint.y + viewSize.y);
        } else if (position == LEFT_BOTTOM) {
            scrollerTipsPop.showAtLocation(parent, Gravity.NO_GRAVITY, (clickPoint.x + viewSize
                    .x / 2 - DisplayUtils.dp2px(20, context)), clickPoint.y - popupHeight);
        } else if (position == RIGHT_TOP) {
            scrollerTipsPop.showAtLocation(parent, Gravity.NO_GRAVITY, (clickPoint.x - popupWidth
                    + viewSize.x / 2 + DisplayUtils.dp2px(20, context)), clickPoint.y + viewSize.y);
        } else if (position == RIGHT_BOTTOM) {
            scrollerTipsPop.showAtLocation(parent, Gravity.NO_GRAVITY, clickPoint.x - popupWidth +
                    viewSize.x / 2 + DisplayUtils.dp2px(20, context), clickPoint.y - popupHeight);
        }
        // The tip closes itself after 5 seconds unless a dismiss removes this message first.
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(CLOSE_POP, 5000);
        }
    }

    /**
     * 显示自定义键盘提示弹窗
     *
     * @param parent    popup依赖view
     * @param clickPointTemp 点击位置
     */
    public static void showKeycodeTips(Context context, View parent, Point clickPointTemp, Point
            viewSize, boolean isKvm) {
        // isKvm chooses both the layout and the preference key written when the popup is
        // dismissed.
        View contentView = LayoutInflater.from(context).inflate(isKvm ? R.layout
                        .remote_desktop_kvm_image_tips : R.layout.remote_desktop_defined_keycode_tips,
                null);
        keycodePop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, true);
        keycodePop.setOnDismissListener(() -> {
            if (mHandler != null) {
                mHandler.removeMessages(CLOSE_POP);
            }
            if (isKvm) {
                SPUtils.putBoolean("kvm_image_setting_tips", true, context);
            } else {
                SPUtils.putBoolean("defined_keycode_tips", true, context);
            }
        });
        contentView.measure(0, 0);
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        keycodePop.setFocusable(false);
        keycodePop.setOutsideTouchable(true);
        keycodePop.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                .transparent));
        // The position uses the same right-bottom formula as showScroller, whatever the tap
        // location: the right edge is 20dp past the view's horizontal centre, and the popup sits
        // above the tap.
        keycodePop.showAtLocation(parent, Gravity.NO_GRAVITY, clickPointTemp.x - popupWidth +
                viewSize.x / 2 + DisplayUtils.dp2px(20, context), clickPointTemp.y - popupHeight);
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(CLOSE_POP, 5000);
        }
    }

    /**
     * 隐藏引导提示
     */
    public static void hideScrollTips() {
        // Does nothing if this tip was never created or is already hidden; dismissing runs the
        // tip's dismiss listener and stores its preference.
        if (scrollerTipsPop != null && scrollerTipsPop.isShowing()) {
            scrollerTipsPop.dismiss();
        }
    }

    /**
     * 隐藏引导提示
     */
    public static void hideKeyCodeTips() {
        if (keycodePop != null && keycodePop.isShowing()) {
            keycodePop.dismiss();
        }
    }

    /**
     * 隐藏引导提示
     */
    public static void hideImageCheckPop() {
        if (imageCheckPop != null && imageCheckPop.isShowing()) {
            imageCheckPop.dismiss();
        }
    }

    /**
     * 在屏幕底部居中显示提示
     */
    public static void showImageCheckPop(Context context, View parent) {
        int layout = R.layout.remote_desktop_kvm_image_check_tips;
        View contentView = LayoutInflater.from(context).inflate(layout, null);
        imageCheckPop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, true);
        imageCheckPop.setOnDismissListener(() -> {
            SPUtils.putBoolean("kvm_image_check_tips", true, context);
            if (mHandler != null) {
                mHandler.removeMessages(CLOSE_POP);
            }
        });
        contentView.measure(0, 0);
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int screenHeight = DisplayUtils.getScreenHeight(context);
        imageCheckPop.setFocusable(false);
        imageCheckPop.setOutsideTouchable(true);
        imageCheckPop.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                .transparent));
        // Centred horizontally, with its bottom edge 190dp above the screen bottom; for example, a
        // 1080px-wide screen and a 400px-wide popup give x = (1080 - 400) / 2 = 340.
        imageCheckPop.showAtLocation(parent, Gravity.NO_GRAVITY, (screenWidth - popupWidth) / 2,
                screenHeight - popupHeight - DisplayUtils.dp2px(190, context));

        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(CLOSE_POP, 5000);
        }
    }
}
