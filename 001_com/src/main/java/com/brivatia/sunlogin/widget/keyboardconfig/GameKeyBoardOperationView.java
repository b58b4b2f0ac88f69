/*
 * Draws a round on-screen key button and turns touches on it into key presses sent through the
 * shared listener. Outside edit mode each touch goes first to a GestureDetector. Every touch then
 * reaches onEditorMotionEvent, which handles the pressed look, dragging in edit mode and the
 * editor tap. In press type 0 a tap sends the key list down and then up, and a long press starts a
 * main-looper message loop that resends key-down every 50 ms. In any other press type a tap
 * toggles a lock that starts or stops the same loop. onActionUpMsgHandle stops the loop and sends
 * the matching key-up, and it runs on unlock, cancel, edit-mode change and detach.
 */
package com.brivatia.sunlogin.widget.keyboardconfig;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.view.GestureDetector;

import app.ads2.ScreenUtils;
import app.util.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;

public class GameKeyBoardOperationView extends GameOperationBaseView {
    private static final int MSG_SEND_KEYCODE = 1;
    private Paint centerPaint;
    private Paint paint;
    private GestureDetector gestureDetector;
    private Paint paintText;
    private Rect mBound = new Rect();
    private boolean isLock;
    private boolean isActionSendDown;
    private boolean isActionDown;
    private int mScreenWidth;
    private int mScreenHeight;
    private float downX;
    private float downY;
    private float preX;
    private float preY;
    private Handler mHandler;

    public GameKeyBoardOperationView(Context context) {
        this(context, null);
    }

    public GameKeyBoardOperationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GameKeyBoardOperationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void sendActionDown(ArrayList<Integer> keyCode) {
        // A null or empty key list sends nothing; otherwise keys go down in list order.
        if (keyCode == null || keyCode.size() <= 0) return;
        for (Integer integer : keyCode) {
            sendActionDown(integer);
        }
    }

    private void sendActionUp(ArrayList<Integer> keyCode) {
        if (keyCode == null || keyCode.size() <= 0) return;
        // The keys are released in the reverse of press order, working on a copy so the wrapper's
        // list is left as is; for example [Ctrl, Shift, A] goes down as Ctrl, Shift, A and up as
        // A, Shift, Ctrl.
        ArrayList<Integer> sendList = new ArrayList<>(3);
        sendList.addAll(keyCode);
        Collections.reverse(sendList);
        for (Integer integer : sendList) {
            sendActionUp(integer);
        }
    }

    private void sendActionDown(int keyCode) {
        // A press is reported through onKeyRemoved, and the release in the next method goes
        // through onKeyCodeSelected.
        if (mListener != null) {
            mListener.onKeyRemoved(keyCode);
        }
    }

    private void sendActionUp(int keyCode) {
        if (mListener != null) {
            mListener.onKeyCodeSelected(keyCode);
        }
    }

    private void initConfig() {
        mHandler = new MessageHandler(Looper.getMainLooper());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getStrokeColor());
        paint.setStrokeWidth(dp2px(2));
        paint.setStyle(Paint.Style.STROKE);
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setColor(Color.WHITE);
        paintText.setTextAlign(Paint.Align.CENTER);
        mScreenWidth = ScreenUtils.getScreenWidth(getContext());
        mScreenHeight = ScreenUtils.getScreenHeight(getContext());
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        // This runs from the constructor, before setGameOperation can supply a wrapper, so
        // getCompressType() falls back to 0 here and isLock starts false.
        isLock = getCompressType() == 1;
    }

    @Override
    public void onSingleClick(MotionEvent e) {
        // Only press type 0 is a plain click, with a 50 ms pause requested between down and up;
        // every other value takes the toggle branch.
        if (getCompressType() == 0) {
            sendActionDown(getKeyBoardInfo());
            ThreadUtils.sleepQuietly(50L);
            sendActionUp(getKeyBoardInfo());
        } else {
            isLock = !isLock;
            // just locked: start repeating the key-down messages
            if (isLock && mHandler != null) {
                mHandler.sendEmptyMessage(MSG_SEND_KEYCODE);
            } else {
                onActionUpMsgHandle();
            }
        }
    }

    @Override
    public void onLongPressEvent(MotionEvent e) {
        // Long press is enabled only in press type 0 (see onTouchEvent), so this loop runs just
        // while the finger is held; cancel() ends it on release.
        super.onLongPressEvent(e);
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_SEND_KEYCODE);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getGamePadSize(), getGamePadSize());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The button shows the selector colour while pressed or locked.
        centerPaint.setColor((isActionDown || isLock) ? getSelectorColor() : getBgColor());
        // The radius is half the width minus 2 dp so the 2 dp stroke stays inside the view; at
        // width 120 px and density 2 the radius is 60 - 4 = 56.
        canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, (getWidth() >> 1) - dp2px(2), centerPaint);
        canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, (getWidth() >> 1) - dp2px(2), paint);

        String text = getDisplayText();
        if (!TextUtils.isEmpty(text)) {
            paintText.setTextSize(getTextSize());
            paintText.getTextBounds(text, 0, text.length(), mBound);
            // Text wider than the view is drawn from x = 0 and clipped on the right; narrower text
            // is centred.
            boolean needScroll = mBound.width() > getWidth();
            paintText.setTextAlign(needScroll ? Paint.Align.LEFT : Paint.Align.CENTER);
            Paint.FontMetricsInt metricsInt = paintText.getFontMetricsInt();
            // FontMetrics top is negative, so this centres the glyphs vertically; for height 120,
            // top -28 and bottom 7 the baseline is (120 - 7 + 28) / 2 = 70.
            int y = (getBottom() - getTop() - metricsInt.bottom - metricsInt.top) / 2;
            canvas.drawText(text, needScroll ? 0 : (getWidth() >> 1), y, paintText);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onActionUpMsgHandle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While suspended, touches are consumed and ignored.
        if (isSuspendTouch()) return true;
        if (!isEditor()) {
            gestureDetector.setIsLongpressEnabled(getCompressType() == 0);
            // The detector sees each event before onEditorMotionEvent, so on ACTION_UP a tap's
            // lock toggle runs before cancel(). A lock set by this tap survives cancel(), because
            // its first message is handled later on the main looper and isActionSendDown is still
            // false.
            gestureDetector.onTouchEvent(event);
        }
        onEditorMotionEvent(event);
        return true;
    }

    @Override
    public void setEditor(boolean editor) {
        super.setEditor(editor);
        // Entering or leaving edit mode releases any key held by the repeat loop.
        onActionUpMsgHandle();
    }

    private void onEditorMotionEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isActionDown = true;
                downX = event.getRawX();
                downY = event.getRawY();
                preX = downX;
                preY = downY;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isEditor()) {
                    // Raw screen coordinates are used, so moving the view through translation does
                    // not skew the deltas.
                    float offsetX = event.getRawX() - preX;
                    float offsetY = event.getRawY() - preY;
                    preX = event.getRawX();
                    preY = event.getRawY();
                    onMouseMove(offsetX, offsetY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
            case MotionEvent.ACTION_UP:
                // In edit mode, a release within touch slop of the down point counts as a tap and
                // opens the editor through onViewAttached.
                if (isEditor() && !isPointMove(downX, downY, event.getRawX(), event.getRawY())) {
                    onActionEditor();
                }
                cancel();
                break;
        }
    }

    private void cancel() {
        isActionDown = false;
        // Only a loop that has already sent a key-down is stopped here, so a touch that never sent
        // anything sends no key-up.
        if (!isEditor() && isActionSendDown) {
            onActionUpMsgHandle();
        }
        invalidate();
    }

    private void onMouseMove(float moveX, float moveY) {
        float endX = gameOperationMoveX(getTranslationX() + moveX);
        float endY = gameOperationMoveY(getTranslationY() + moveY);
        setTranslationX(endX);
        setTranslationY(endY);
    }

    //x坐标位移
    private float gameOperationMoveX(float upX) {
        // The translation is clamped to [0, screenWidth - width], so 1000 on a 1080 px screen with
        // a 120 px view becomes 960. If the view is wider than the screen, the second clamp wins
        // and the result is negative.
        if (upX <= 0) {
            upX = 0;
        }
        if (upX + getWidth() >= mScreenWidth) {
            upX = mScreenWidth - getWidth();
        }
        return upX;
    }

    //y坐标位移
    private float gameOperationMoveY(float upY) {
        if (upY <= 0) {
            upY = 0;
        }
        if (upY + getHeight() >= mScreenHeight) {
            upY = mScreenHeight - getHeight();
        }
        return upY;
    }

    private String getDisplayText() {
        String compose = getComposeText();
        // A set gamepad name takes priority, cut to three characters plus "..." (so "Reload" shows
        // "Rel..."); a null or empty name falls back to the text GamePadUtils builds from the key
        // list.
        return TextUtils.isEmpty(compose) ? GamePadUtils.getKeyCommandText(getKeyBoardInfo()) : compose;
    }

    private String getComposeText() {
        if (getGameOperation() != null) {
            String gamePadName = getGameOperation().getGamePadName();
            return TextUtils.isEmpty(gamePadName) || gamePadName.length() <= 3 ? gamePadName : (gamePadName.substring(0, 3) + "...");
        }
        return "";
    }

    private void onActionEditor() {
        if (mListener != null) mListener.onViewAttached(this);
    }

    private void onActionUpMsgHandle() {
        // The lock is cleared even when there is no handler.
        isLock = false;
        if (mHandler == null) return;
        mHandler.removeMessages(MSG_SEND_KEYCODE);
        // The key-up is sent only if the loop actually sent a key-down, so each release pairs with
        // a press.
        if (isActionSendDown) {
            isActionSendDown = false;
            sendActionUp(getKeyBoardInfo());
        }
    }

    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_SEND_KEYCODE) {
                // Each tick resends key-down for the whole list, then clears any duplicate pending
                // message before scheduling the next one, so at most one repeat is queued.
                sendActionDown(getKeyBoardInfo());
                isActionSendDown = true;
                removeMessages(MSG_SEND_KEYCODE);
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(MSG_SEND_KEYCODE, 50L);
                }
            }
        }
    }
}
