/*
 * Serves as the base view for on-screen game controls. It holds a shared GameOperationWrapper, an
 * edit-mode flag, a touch-suspend flag, a background alpha and the listener that subclasses call.
 * Every size getter maps the wrapper's size mode through GamePadUtils. The location, size mode,
 * press type, key list and pad type accessors read and write the wrapper; without one they return
 * fixed defaults (100, 3, 0, null, 1) and drop writes. GestureListener forwards long press, single
 * tap-up and scroll to three empty hooks for subclasses to override.
 */
package com.brivatia.sunlogin.widget.keyboardconfig;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.brivatia.sunlogin.bean.GameOperationWrapper;
import android.view.GestureDetector;

import app.listener.KeyboardConfigListener;

import java.util.ArrayList;

public class GameOperationBaseView extends View {
    private GameOperationWrapper gameOperation;
    private int mTouchSlop;
    private boolean isSuspendTouch;
    private boolean isEditor;
    /**
     * Subclasses read this directly and check it for null before each callback.
     */
    protected KeyboardConfigListener mListener;
    private int colorAlpha;

    public GameOperationBaseView(Context context) {
        this(context, null);
    }

    public GameOperationBaseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GameOperationBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onSingleClick(MotionEvent event) {
    }

    public void onActionMove(float distanceX, float distanceY) {
    }

    public void onLongPressEvent(MotionEvent event) {
    }

    /**
     * This converts density-independent pixels with the current display metrics, so 2 dp is 6 px
     * at density 3.
     */
    public float dp2px(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public int getGamePadSize() {
        return GamePadUtils.getGamePadSizeWithMode(getSizeMode());
    }

    public int getInnCircleSize() {
        return GamePadUtils.getGamePadInnerCircleSizeWithMode(getSizeMode());
    }


    public int getCircleArrowSize() {
        return GamePadUtils.getGamePadCircleArrowSizeWithMode(getSizeMode());
    }

    public int getGamePadCircleTextSize() {
        return GamePadUtils.getGamePadCircleTextSizeWithMode(getSizeMode());
    }

    public int getGameMouseSize() {
        return GamePadUtils.getGamePadMouseSizeWithMode(getSizeMode());
    }

    public int getOutCircleSize() {
        return GamePadUtils.getGamePadOutCircleSizeWithMode(getSizeMode());
    }

    public int getTextSize() {
        return GamePadUtils.getGamePadTextSizeWithModel(getSizeMode());
    }

    public float getLocationX() {
        // Without a wrapper, both coordinates default to 100.
        return gameOperation != null ? gameOperation.getOperationLocationX() : 100;
    }

    public float getLocationY() {
        return gameOperation != null ? gameOperation.getOperationLocationY() : 100;
    }

    public void setLocationX(float x) {
        if (gameOperation != null) gameOperation.setOperationLocationX(x);
    }

    public void setLocationY(float y) {
        if (gameOperation != null) gameOperation.setOperationLocationY(y);
    }

    public int getSizeMode() {
        // Size mode 3 is the default when no wrapper is set, and it feeds every size getter above.
        return gameOperation != null ? gameOperation.getOperationSize() : 3;
    }

    public void setSizeMode(int sizeMode) {
        if (gameOperation != null) gameOperation.setOperationSize(sizeMode);
    }

    public int getCompressType() {
        return gameOperation != null ? gameOperation.getOperationPressType() : 0;
    }

    public void setCompressType(int compressType) {
        if (gameOperation != null) gameOperation.setOperationPressType(compressType);
    }

    public ArrayList<Integer> getKeyBoardInfo() {
        return gameOperation != null ? gameOperation.getKeyBoardInfo() : null;
    }

    public void setKeyBoardInfo(ArrayList<Integer> keyBoardInfo) {
        if (gameOperation != null) gameOperation.setKeyBoardInfo(keyBoardInfo);
    }

    public int getStrokeColor() {
        return Color.parseColor("#4DFFFFFF");
    }

    public int getSelectorColor() {
        return Color.parseColor("#66FF7A52");
    }

    public int getBgColor() {
        return getBgColor(colorAlpha);
    }

    public int getBgColor(int value) {
        // The stored alpha, 0 until setColorAlpha is called, goes to GamePadUtils for a colour
        // string; Color.parseColor throws IllegalArgumentException if that string is not a colour
        // it understands.
        return Color.parseColor(GamePadUtils.getGamePadBgColor(value));
    }

    public void setColorAlpha(int colorAlpha) {
        this.colorAlpha = colorAlpha;
    }

    public int getColorAlpha() {
        return colorAlpha;
    }

    public boolean isEditor() {
        return isEditor;
    }

    public void setEditor(boolean editor) {
        isEditor = editor;
    }

    public boolean isSuspendTouch() {
        return isSuspendTouch;
    }

    public void setSuspendTouch(boolean suspendTouch) {
        isSuspendTouch = suspendTouch;
    }

    public GameOperationWrapper getGameOperation() {
        return gameOperation;
    }

    public int gameGameType() {
        return gameOperation != null ? gameOperation.getGamePadType() : 1;
    }

    public void setGamePadType(int type) {
        if (gameOperation != null) {
            gameOperation.setGamePadType(type);
        }
    }

    public void setOnGameOperationListener(KeyboardConfigListener listener) {
        this.mListener = listener;
    }

    public void setGameOperation(GameOperationWrapper gameOperation) {
        this.gameOperation = gameOperation;
    }

    /**
     * A touch counts as moved when either axis travels beyond the slop; with a slop of 24, a down
     * at (100, 100) and an up at (110, 130) is a move because 30 > 24.
     */
    public boolean isPointMove(float downX, float downY, float upX, float upY) {
        boolean xGone = Math.abs(downX - upX) <= getTouchSlop();
        boolean yGone = Math.abs(downY - upY) <= getTouchSlop();
        return !xGone || !yGone;
    }

    private int getTouchSlop() {
        // The slop is read once and cached; a value of 0 means not yet read, so a platform slop of
        // 0 would be re-read on every call.
        if (mTouchSlop <= 0) {
            mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        return mTouchSlop;
    }

    /**
     * As an inner class, the listener calls the hooks of the enclosing view, so a subclass
     * override receives the events.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            onLongPressEvent(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            onSingleClick(e);
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The detector's distances are the previous position minus the current one, so they
            // are positive when the finger moves left or up.
            onActionMove(distanceX, distanceY);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

}
