/*
 * A seek bar that also jumps to a tapped point. Its touch listener tells taps from drags by
 * horizontal movement and lets drags go through normal seek bar handling. On a tap it sets the
 * progress from the touch position and reports it to an OnStopChangeListener.
 */
package com.brivatia.sunlogin.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class TargetSeekBar extends SeekBar {
    private OnStopChangeListener mOnSeekBarChangeListener;

    /**
     * Progress recorded after the last handled tap or jump, used to tell whether the seek bar
     * itself already moved the progress.
     */
    private int oldProgress=0;
    //判断是否移动了
    private boolean isMove=false;
    private float downX;
    private int seekBarWidth; // seekbar的宽度
    private int left;
    public TargetSeekBar(Context context) {
        super(context);
        initData();
    }

    public TargetSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    public TargetSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initData() {
        setOnTouchListener((view, event) -> {
            // 点击或移动距离
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                return false;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                // After a drag, or a progress change of more than 5 from oldProgress, the seek
                // bar's own handling finishes the gesture and the listener is not called.
                int p=getProgress();
                if (isMove){
                    isMove=false;
                    return false;
                }else {
                    if (Math.abs(p-oldProgress)>5){
                        oldProgress=p;
                        return false;
                    }
                }

                float x = event.getX();
                seekBarWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                left = getPaddingLeft();
                // Maps the touch x inside the padded track to a 0 to 100 value; for example,
                // padding 20 and width 240 give a track of 200, and x 70 gives progress 25.
                setProgress((int) ((x-left) * (100f / seekBarWidth)));
                oldProgress=getProgress();
                if (null != mOnSeekBarChangeListener)
                    mOnSeekBarChangeListener.onStopTrackingTouch(this);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moves of under 10 pixels from the press are consumed so the thumb does not
                // creep; a larger move is marked as a drag and handed to the seek bar.
                if (Math.abs(event.getX() - downX) < 10f){
                    isMove=false;
                    return true;
                }else {
                    isMove=true;
                    return false;
                }

            }
            return true;
        });
    }

    public void setOnStopChangeListener(OnStopChangeListener mOnSeekBarChangeListener){
        this.mOnSeekBarChangeListener=mOnSeekBarChangeListener;
    }

    public interface OnStopChangeListener {
        void onStopTrackingTouch(SeekBar seekBar);
    }
}
