/*
 * Draws a round mouse button with an icon and maps touches to a single mouse command sent through
 * the shared listener. setGameOperation loads the icon and sets keyCommand from a one-entry key
 * list, falling back to the left button. onSizeChanged centres the rectangle into which onDraw
 * scales the icon. Outside edit mode, ACTION_DOWN reports a press through onKeyRemoved, and
 * ACTION_UP or ACTION_CANCEL reports the release through onKeyCodeSelected. In press type 1 each
 * down toggles a lock, and a locked release is skipped, so the command stays held until the
 * release of the next touch, which also sends a second press. In edit mode, drags move the view
 * within the screen and a tap opens the editor.
 */
package com.brivatia.sunlogin.widget.keyboardconfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.GameOperationWrapper;

import app.constants.KeyCommands;
import app.ads2.ScreenUtils;

import java.util.ArrayList;

public class GameMouseOperationView extends GameOperationBaseView {
    private Paint centerPaint;
    private float downX;
    private float downY;
    private float preX;
    private float preY;
    private Paint paint;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * isTouch drives the highlight while the finger is down, and isLock keeps it lit in press type
     * 1.
     */
    private boolean isTouch, isLock;
    private Rect desRect;
    private Bitmap bitmap;
    /**
     * This is the one command sent on both press and release; loadBitmap sets it together with the
     * icon.
     */
    private int keyCommand;

    public GameMouseOperationView(Context context) {
        this(context, null);
    }

    public GameMouseOperationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GameMouseOperationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig();
    }

    public void initConfig() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getStrokeColor());
        paint.setStrokeWidth(dp2px(2));
        paint.setStyle(Paint.Style.STROKE);
        mScreenWidth = ScreenUtils.getScreenWidth(getContext());
        mScreenHeight = ScreenUtils.getScreenHeight(getContext());
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        desRect = new Rect();
    }

    /**
     * Besides returning the icon, this sets keyCommand. Only a key list with exactly one entry is
     * inspected; a null wrapper, a list of any other size or an unlisted command falls back to the
     * left-button icon and command.
     */
    public Bitmap loadBitmap() {
        int resId;
        if (getGameOperation() != null) {
            ArrayList<Integer> keyBoardInfo = getGameOperation().getKeyBoardInfo();
            if (keyBoardInfo != null && keyBoardInfo.size() == 1) {
                int keyCommand = keyBoardInfo.get(0);
                this.keyCommand = keyCommand;
                if (keyCommand == KeyCommands.keyOperationMouseLeft) {
                    resId = R.drawable.game_pad_mouse_operation_left_mouse;
                } else if (keyCommand == KeyCommands.keyOperationMouseRight) {
                    resId = R.drawable.mouse_operation_right_mouse;
                } else if (keyCommand == KeyCommands.keyOperationMouseCenter) {
                    resId = R.drawable.mouse_operation_center_mouse;
                } else if (keyCommand == KeyCommands.keyOperationScrollDown) {
                    resId = R.drawable.mouse_operation_game_pad_scroll_down;
                } else if (keyCommand == KeyCommands.keyOperationScrollUp) {
                    resId = R.drawable.mouse_operation_game_pad_scroll_up;
                } else {
                    resId = loadDefaultBitmapRes();
                }
            } else {
                resId = loadDefaultBitmapRes();
            }
        } else {
            resId = loadDefaultBitmapRes();
        }
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    private int loadDefaultBitmapRes() {
        keyCommand = KeyCommands.keyOperationMouseLeft;
        return R.drawable.game_pad_mouse_operation_left_mouse;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The icon square has side getGameMouseSize() and is centred in the view; for w = h = 120
        // and a size of 60 it spans (30, 30) to (90, 90).
        desRect.set(
                (w - getGameMouseSize()) / 2,
                (h - getGameMouseSize()) / 2,
                (w + getGameMouseSize()) / 2,
                (h + getGameMouseSize()) / 2
        );
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getGamePadSize(), getGamePadSize());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The selector colour shows while the view is touched or locked.
        centerPaint.setColor((isTouch || isLock) ? getSelectorColor() : getBgColor());
        canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, (getWidth() >> 1) - dp2px(2), centerPaint);
        canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, (getWidth() >> 1) - dp2px(2), paint);
        centerPaint.setColor(Color.WHITE);
        // With a null source rectangle, the whole bitmap is scaled into desRect. The bitmap is
        // loaded only in setGameOperation.
        canvas.drawBitmap(bitmap, null, desRect, centerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isSuspendTouch()) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouch = true;
                // Press type 1 flips the lock on each down, and any other type clears it. The
                // press is reported on every down, locked or not.
                if (getCompressType() == 1) {
                    isLock = !isLock;
                } else {
                    isLock = false;
                }
                invalidate();
                downX = event.getRawX();
                downY = event.getRawY();
                preX = downX;
                preY = downY;
                if (!isEditor()) {
                    onActionDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isEditor()) {
                    float offsetX = event.getRawX() - preX;
                    float offsetY = event.getRawY() - preY;
                    preX = event.getRawX();
                    preY = event.getRawY();
                    onMouseMove(offsetX, offsetY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A locked touch keeps its highlight and sends no release, and no editor tap is
                // checked.
                if (isLock) break;
                isTouch = false;
                invalidate();
                if (!isEditor()) {
                    onActionUp();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isLock) break;
                isTouch = false;
                invalidate();
                if (!isEditor()) {
                    onActionUp();
                }
                // In edit mode, a release within touch slop counts as a tap and opens the editor
                // through onViewAttached.
                if (isEditor() && !isPointMove(downX, downY, event.getRawX(), event.getRawY())) {
                    onActionEditor();
                }
                break;
        }
        return true;
    }

    @Override
    public void setGameOperation(GameOperationWrapper gameOperation) {
        super.setGameOperation(gameOperation);
        // The icon and keyCommand follow the new wrapper, so this must run before the first draw
        // or touch.
        bitmap = loadBitmap();
    }

    private void onActionDown() {
        if (mListener != null) mListener.onKeyRemoved(keyCommand);
    }

    private void onActionUp() {
        if (mListener != null) mListener.onKeyCodeSelected(keyCommand);
    }

    private void onActionEditor() {
        if (mListener != null) mListener.onViewAttached(this);
    }

    private void onMouseMove(float moveX, float moveY) {
        float endX = gameOperationMoveX(getTranslationX() + moveX);
        float endY = gameOperationMoveY(getTranslationY() + moveY);
        setTranslationX(endX);
        setTranslationY(endY);
    }

    //x坐标位移
    private float gameOperationMoveX(float upX) {
        // This clamps to [0, screenWidth - width] in the same way as the key button.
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
}
