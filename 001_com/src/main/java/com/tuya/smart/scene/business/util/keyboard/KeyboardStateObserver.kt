/*
 * Detects when the soft keyboard shows or hides in an activity. It watches layout passes of the
 * first child of the content frame and compares the visible window height with the root view
 * height. The constructor attaches a global layout listener at once. A listener set afterwards
 * gets onKeyboardShow or onKeyboardHide, but only when the visible height has changed. The
 * companion's isSoftShowing is a separate one-shot check on the decor view with a two-thirds
 * threshold, adjusted when a navigation bar is present.
 */
package com.tuya.smart.scene.business.util.keyboard

import android.app.Activity
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.FrameLayout
import com.tuya.smart.uispecs.component.dialog.CustomDialog

/**
 * Observes the visibility of the softkeyboard
 */
class KeyboardStateObserver private constructor(activity: Activity) {
    private val mChildOfContent: View
    /**
     * Starts at 0, so the first layout pass always counts as a change and reports either show or
     * hide.
     */
    private var usableHeightPrevious = 0
    /**
     * Null until set, and changes seen before then are dropped.
     */
    private var listener: OnKeyboardVisibilityListener? = null

    init {
        // Requires setContentView to have run, since the first child of the content frame is the
        // view being watched.
        val content = activity.findViewById<View>(android.R.id.content) as FrameLayout
        mChildOfContent = content.getChildAt(0)
        mChildOfContent.viewTreeObserver
            .addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    possiblyResizeChildOfContent()
                }
            })
    }

    fun setKeyboardVisibilityListener(listener: OnKeyboardVisibilityListener?) {
        this.listener = listener
    }

    /**
     * Listener for showing/hiding keyboard.
     */
    interface OnKeyboardVisibilityListener {
        fun onKeyboardShow()
        fun onKeyboardHide()
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        if (usableHeightNow != usableHeightPrevious) {
            val usableHeightSansKeyboard = mChildOfContent.rootView.height
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            // Example: with a root height of 2000 and a visible height of 1200, the difference is
            // 800, which is over 500, so show. With a visible height of 1900, the difference is
            // 100, so hide.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                listener?.onKeyboardShow()
            } else {
                listener?.onKeyboardHide()
            }
            usableHeightPrevious = usableHeightNow
        }
    }

    private fun computeUsableHeight(): Int {
        val r = Rect()
        mChildOfContent.getWindowVisibleDisplayFrame(r)
        // The visible frame shrinks when the keyboard covers part of the window.
        return r.bottom - r.top
    }

    companion object {
        private val TAG = "KeyboardStateObserver"
        /**
         * Each call builds a new observer with its own layout listener, and none of these
         * listeners is ever removed.
         */
        fun getKeyboardStateObserver(activity: Activity): KeyboardStateObserver {
            return KeyboardStateObserver(activity)
        }

        fun isSoftShowing(activity: Activity): Boolean {
            //获取当屏幕内容的高度
            val screenHeight = activity.window.decorView.height
            //获取View可见区域的bottom
            val rect = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(rect)
            return if (CustomDialog.checkDeviceHasNavigationBar2(activity)) {

                //考虑到虚拟导航栏的情况（虚拟导航栏情况下：screenHeight = rect.bottom + 虚拟导航栏高度）
                //选取screenHeight*2/3进行判断
                screenHeight * 2 / 3 > rect.bottom + getSoftButtonsBarHeight(activity)
            } else {
                screenHeight * 2 / 3 > rect.bottom
            }
        }

        private fun getSoftButtonsBarHeight(activity: Activity): Int {
            val metrics = DisplayMetrics()
            //这个方法获取可能不是真实屏幕的高度
            activity.windowManager.defaultDisplay.getMetrics(metrics)
            val usableHeight = metrics.heightPixels
            //获取当前屏幕的真实高度
            activity.windowManager.defaultDisplay.getRealMetrics(metrics)
            val realHeight = metrics.heightPixels
            // Example: a real height of 2340 and a usable height of 2220 give 120. When the real
            // height is not larger, the result is 0.
            if (realHeight > usableHeight) {
                return realHeight - usableHeight
            }
            return 0
        }
    }
}
