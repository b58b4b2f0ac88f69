/*
 * Shows ads either as a fold-out handled by GoogleAdUtils or inside a full-screen popup window.
 * All state is static, so only one popup exists at a time and each prepare call replaces it.
 * Callers must prepare the popup before calling show. Until the first prepare, show and dismiss do
 * nothing. Ad clicks from both paths are forwarded to the single static listener.
 */
package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.view.ClickRelativeLayout;
import com.brivatia.sunlogin.utils.UIUtils;

/**
 * 广告view显示类
 */
public class GoogleAd {
    /**
     * Set by prepareShowGoogleAdverView and read by show and dismiss; it stays null until the
     * first prepare.
     */
    private static PopupWindow popupWindow;
    private static View view;
    /**
     * Holds the ad view; the touch handler uses its screen bounds to decide whether a tap is
     * outside the ad.
     */
    private static ClickRelativeLayout rl_show_adver;

    public interface OnLayoutListener {
        void onClick();
    }

     /**
      * Shared by the fold-out and popup paths. A new call to setOnLayoutListener replaces the old
      * listener, and while it is null, clicks are ignored.
      */
     public static OnLayoutListener mOnLayoutListener;

     public static void setOnLayoutListener(OnLayoutListener listener) {
         mOnLayoutListener = listener;
     }

    /**
     * 打开底部放入广告view
     */
    public static void showADFoldout(final Context context) {
        GoogleAdUtils.showFoldoutAD(context);
        // The callback reads mOnLayoutListener when the click happens, so a listener set after
        // this call still receives the click.
        GoogleAdUtils.setOnFoldoutListener(new GoogleAdUtils.OnFoldoutAdListener() {
            @Override
            public void onAdClick() {
                if (mOnLayoutListener != null)
                    mOnLayoutListener.onClick();
            }
        });
    }

    /**
     * popupwindow 展示广告view
     */
    public static void prepareShowGoogleAdverView(Activity activity) {
        view = View.inflate(activity, R.layout.pop_gogle_adver, null);
        // The popup fills the screen, so touches outside the ad still land on the root view and
        // reach the touch listener below.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        rl_show_adver = (ClickRelativeLayout) view.findViewById(R.id.rl_show_adver);

        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent));
        rl_show_adver.setOnLayoutClickListener(new ClickRelativeLayout.OnLayoutClickListener() {
            @Override
            public void onClick() {
                if (mOnLayoutListener != null)
                    mOnLayoutListener.onClick();
            }
        });

        // Any touch outside rl_show_adver's frame closes the popup. Returning false lets the event
        // continue to normal handling.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!UIUtils.isInFrame(rl_show_adver, event.getRawX(), event.getRawY())) {
                    dismiss();
                }
                return false;
            }
        });

        // A fresh large ad is loaded into the container each time the popup is prepared.
        GoogleAdUtils.showBigAD(rl_show_adver, activity);
    }


    /**
     * As prepareShowGoogleAdverView; with banner true the popup holds a banner ad instead of the
     * medium rectangle.
     */
    public static void preparShowGoogleAderView(Activity activity, boolean banner) {
        // Builds the popup with the large ad first. When banner is true, the container is then
        // cleared and a banner ad takes its place.
        prepareShowGoogleAdverView(activity);
        if (banner && rl_show_adver != null) {
            rl_show_adver.removeAllViews();
            GoogleAdUtils.showBannerAD(rl_show_adver, activity);
        }
    }

    public static void show() {
        // Only shows when not already showing, so repeated calls do not stack popups.
        if (popupWindow != null) {
            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        }
    }

    public static void dismiss() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

}
