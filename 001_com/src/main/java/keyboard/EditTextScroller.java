/*
 * Scrolls a container up so an input field stays visible when the soft keyboard opens, and scrolls
 * it back when the keyboard closes. attach registers this object with a KeyboardHeightPopup and
 * shows the popup via the container's queue, and the popup then reports the keyboard shift through
 * onPair. scrollToPoint measures the field's distance from the top once, ignores repeated shifts,
 * and animates between 0 and that distance.
 */
package keyboard;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.listener.DualIntCallback;
import app.listener.IntValueListener;
import app.ads2.ScreenUtils;
import app.util.ViewUtils;

import popup.KeyboardHeightPopup;

/*============================================================================================
   根据软键盘上移距离的回调滚动容器。
   获取输入框位置，判断输入法弹出状态，实时调整显示区域，保证输入框不被输入键盘遮挡。
  ===============================================================================================
*/

public class EditTextScroller implements DualIntCallback {

    private static final String TAG  = EditTextScroller.class.getSimpleName();
    /**
     * onPair removes any pending message with this code before queuing a new one.
     */
    private static final int MSG_SCROLL = 10;

    private View editText;
    private ViewGroup container;

    private KeyboardHeightPopup keyboardHelper;
    private Activity activity;

    /**
     * scrolling is set on the first scroll and never cleared, so later shifts all go through the
     * delayed path. scrolled records whether the container is currently moved up.
     */
    private boolean scrolling, scrolled;  //正在滑动标记，已经滑动标记
    private IntValueListener moveListener;

    private int scrollDistance;// 窗口移动的距离(在同一界面的不同布局切换时，scrollDistance值不变)
    private int lastY;        //上次上移距离
    private int topOffset;  //顶部偏移量
    private boolean scanDone;  //查找输入框控件标记，避免多次触发

    /**
     * Runs delayed scrolls on the main thread, unpacking the two ints from arg1 and arg2.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SCROLL) {
                EditTextScroller.this.scrollToPoint(msg.arg1, msg.arg2);
            }
        }
    };


    public void attach(Activity activity, View editText, ViewGroup container) {
        attachWithOffset(activity, editText, container, 0);
    }

    /**
     * Reattaching keeps the existing popup but replaces the view references. scrollDistance, lastY
     * and scanDone are not reset.
     */
    public void attachWithOffset(Activity activity, View editText, ViewGroup container, int topOffset) {
        this.editText = editText;
        this.container = container;
        this.activity = activity;
        this.topOffset = topOffset;

        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardHeightPopup(activity);
        }

        keyboardHelper.setListener(this);
        if (container != null) {
            container.post(() -> clearHelper());
        }
    }

    private void clearHelper() {
        keyboardHelper.show();
    }

    public void detachHelper() {
        if (keyboardHelper != null) {
            keyboardHelper.setListener(null);
            keyboardHelper.unregister();
        }
    }


    //#####################################################################################################################

    @Override
    public void onPair(int x, int y) {
        // After the first scroll, each shift waits 200 ms and replaces any pending one, so a burst
        // of reports ends in a single scroll with the last values.
        if (handler != null && scrolling) {
            handler.removeMessages(MSG_SCROLL);
            Message message = Message.obtain(handler, MSG_SCROLL, x, y);
            handler.sendMessageDelayed(message, 200);
        } else {
            scrollToPoint(x, y);
        }
    }

    //#####################################################################################################################


    /**
     * 根据软键盘上移的距离滚动容器：
     * 上移距离达到阈值时把容器向上滚动，否则滚回原位。
     */
    private void scrollToPoint(int upDistance, int screenHeight) {

        scrolling = true;
        //1.判断要滚动的空间，是否都已经准备好
        if (null == container) {
            return;
        }
        // When no field was given, the first scroll searches the container. scanDone stops a
        // repeat search even if nothing was found.
        if (editText == null && !scanDone) {
            findEditText(container);
        }
        if (editText == null) {
            return;
        }

        //2.计算滚动的大小值
        //scrollDistance>10 保证scrollDistance值不因其他原因引起变动
        if (scrollDistance <= 10) {
            // Example: a field at window y 600, a title bar of 80 and 50 dp as 150 px with
            // topOffset 0 give 600 - 80 - 150 - 0 = 370. Once the value is above 10, it is kept
            // for later shifts.
            int[] location = new int[2];
            editText.getLocationInWindow(location);
            scrollDistance = location[1] - ScreenUtils.getTitleBarHeight(activity) - ScreenUtils.dpToPx(50, activity)
                    - topOffset;// 获取EditText距窗口顶部的距离，作为滚动距离
        }

        // 防置重复流程执行，提高性能
        if (upDistance == lastY) return;
        // Remembered so the same shift value returns early next time and never animates twice.
        lastY = upDistance;

        //3.执行滚动过程
        if (upDistance >= ScreenUtils.getMinKeyboardHeight(activity)) {    //使用上移距离属性，判断输入法可能已经开启
            // Scrolls up only once per keyboard opening, and only when the field lies below the
            // reserved top area. The listener receives the same distance.
            if (scrollDistance > 0 && !scrolled) {
                scrolled = true;
                animateScroll(0, scrollDistance); //执行滚动操作
                if (moveListener != null) {
                    moveListener.onIndex(scrollDistance);
                }
            }
        } else if (container.getScrollY() > 0 && scrolled) {
            // Scrolls back only when the container is scrolled and the earlier up-scroll came from
            // here.
            scrolled = false;
            animateScroll(scrollDistance, 0);
        }

    }

    /**
     * 查找顶层owner上的输入框。
     *
     * @param owner 顶层布局。
     */
    private void findEditText(ViewGroup owner) {
        scanDone = true;
        if (null == owner) {
            return;
        }
        for (int i = 0; i < owner.getChildCount(); i++) {
            View v = owner.getChildAt(i);
            if (v instanceof ViewGroup) findEditText((ViewGroup) v);
            else if (v instanceof EditText) {
                editText = v;
                return;
            }
        }
    }

    /**
     * 把滚动行为放到动画里执行,不对系统造成闪烁
     *
     * @param from 起始滚动位置
     * @param to 结束滚动位置
     */
    private void animateScroll(int from, int to) {
        // Each call starts an independent 250 ms animation that applies scrollTo on every frame
        // while the container is non-null.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(250);
        animator.addUpdateListener(this::applyAnimatedScroll);

        animator.start();
    }

    private void applyAnimatedScroll(ValueAnimator animation) {
        int nowIndex = (int) animation.getAnimatedValue();
        if (null != container) {
            container.scrollTo(0, nowIndex);
        }
    }

    public void setOnViewMoveListener(IntValueListener move) {
        moveListener = move;
    }

}
