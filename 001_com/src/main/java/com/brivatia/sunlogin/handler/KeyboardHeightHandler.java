/*
 * Scrolls a content container up with an animation when the soft keyboard opens, so that a given
 * view, or the first EditText found inside the container, stays visible, and scrolls it back down
 * when the keyboard closes. setOnKeyProviderHeightChange links a KeyboardHeightProvider that
 * reports heights to onKeyboardHeightChanged. The first report is applied at once. Later reports
 * are delayed by 200 ms through a main-looper Handler and then merged before applyHeightChange
 * runs. The isMove, scrollHeight and lastHeightDifferent fields persist across calls, so each
 * opening or closing scrolls only once. removeOnKeyProviderHeight detaches the observer and drops
 * any pending report.
 */
package com.brivatia.sunlogin.handler;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivatia.sunlogin.interfaces.KeyboardHeightObserver;
import com.brivatia.sunlogin.interfaces.OnViewMoveListener;
import com.brivatia.sunlogin.popup.KeyboardHeightProvider;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.utils.UIUtils;

public class KeyboardHeightHandler implements KeyboardHeightObserver {

    private ViewGroup contentView;
    private View firstChildView;
    private KeyboardHeightProvider keyboardHeightProvider;
    private Activity mActivity;
    /**
     * Last keyboard height acted on. It starts at 0, so a first report of 0 (keyboard closed)
     * changes nothing.
     */
    private int lastHeightDifferent;
    private boolean isMove;
    private boolean isChange;
    /**
     * Scroll distance in px. It is recomputed only while it is 10 or less, so a positive value is
     * cached for every later opening.
     */
    private int scrollHeight;
    private OnViewMoveListener mListener;

    public void setOnKeyProviderHeightChange(Activity activity, View childView, ViewGroup view) {
        firstChildView = childView;
        contentView = view;
        mActivity = activity;
        if (keyboardHeightProvider == null) {
            keyboardHeightProvider = new KeyboardHeightProvider(activity);
        }
        keyboardHeightProvider.setKeyboardHeightObserver(this);
        if (view != null) {
            // Posted to the view's queue so that the provider starts on a later main-thread pass,
            // not inside this call.
            view.post(() -> keyboardHeightProvider.start());
        }
    }

    public void removeOnKeyProviderHeight() {
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.setKeyboardHeightObserver(null);
            keyboardHeightProvider.close();
        }
        // Drops a delayed height, so that applyHeightChange cannot run after teardown.
        mHandler.removeMessages(MESSAGE_APPLY_KEYBOARD_HEIGHT);
    }

    public void setOnViewMoveListener(OnViewMoveListener listener) {
        mListener = listener;
    }

    private void applyHeightChange(int height, int orientation) {
        // Set before the null checks, so every report after the first, even one that returned
        // early, takes the delayed path in onKeyboardHeightChanged.
        isChange = true;
        if (contentView == null) {
            return;
        }
        //保持view只获取一次
        if (firstChildView == null && !isFindFirstChild) {
            getFirstEditorChild(contentView);
        }
        if (firstChildView == null) {
            return;
        }

        if (scrollHeight <= 10) {
            //需要上移的高度 = 当前EditText的y坐标 - 状态栏高度 - ActionBar的高度(50dp)
            int[] location = new int[2];
            firstChildView.getLocationInWindow(location);
            // Example: an EditText at window y = 900 px, a status bar of 60 px and 50 dp = 150 px
            // at density 3 give 900 - 60 - 150 = 690.
            scrollHeight = location[1] - UIUtils.getStatusBarHeight(mActivity) - DisplayUtils.dp2px(50, mActivity);
        }

        //键盘高度变化才改变UI
        if (height != lastHeightDifferent) {
            // Heights at or above the minimum keyboard height count as open. Smaller ones, 0
            // included, count as closed.
            if (height >= UIUtils.getMinKeyboardHeight(mActivity)) {
                //键盘弹起时，要移动的高度>0的情况下
                if (scrollHeight > 0 && !isMove) {
                    //标记是否移动
                    isMove = true;
                    scrollToPos(0, scrollHeight);
                    if (mListener != null) {
                        mListener.onViewMove(scrollHeight);
                    }
                }
            } else {
                //键盘是收起状态
                if (contentView.getScrollY() > 0) {
                    // Scrolls back only if this handler made the move, and only while the
                    // container is still scrolled.
                    if (isMove) {
                        isMove = false;
                        scrollToPos(scrollHeight, 0);
                    }
                }
            }
            lastHeightDifferent = height;
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // arg1 holds the height and arg2 the orientation, as packed by Message.obtain in
            // onKeyboardHeightChanged.
            if (msg.what == MESSAGE_APPLY_KEYBOARD_HEIGHT) {
                applyHeightChange(msg.arg1, msg.arg2);
            }
        }
    };

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        //首次直接处理，之后延迟处理并合并连续的高度变化
        if (mHandler != null && isChange) {
            mHandler.removeMessages(MESSAGE_APPLY_KEYBOARD_HEIGHT);
            Message message = Message.obtain(mHandler, MESSAGE_APPLY_KEYBOARD_HEIGHT, height, orientation);
            // Each new report cancels the pending one, so a burst of changes less than 200 ms
            // apart applies only the last height.
            mHandler.sendMessageDelayed(message, 200);
        } else {
            applyHeightChange(height, orientation);
        }
    }

    private static final int MESSAGE_APPLY_KEYBOARD_HEIGHT = 10;

    private static final String TAG = "KeyboardHeightHandler";
    private boolean isFindFirstChild;

    /**
     * 获取第一个EditText孩子
     */
    private void getFirstEditorChild(ViewGroup viewGroup) {
        isFindFirstChild = true;
        if (viewGroup == null) {
            return;
        }

        // Depth-first search in child order that stops at the first EditText. isFindFirstChild is
        // already true, so the search runs once even when nothing is found.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                getFirstEditorChild((ViewGroup) child);
                if (firstChildView != null) {
                    return;
                }
            } else {
                if (child instanceof EditText) {
                    firstChildView = child;
                    return;
                }
            }
        }
    }

    /**
     * Animates scrollY from start to end over 250 ms. For example, 0 to 690 on opening and 690 to
     * 0 on closing.
     */
    private void scrollToPos(int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener((animation) -> {
            int value = (int) animation.getAnimatedValue();
            if (contentView != null) {
                contentView.scrollTo(0, value);
            }
        });
        valueAnimator.start();
    }
}
