package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐帧动画：取animation-list资源里的各帧，按固定间隔依次显示到ImageView上
 */
public class AnimationDrawable {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Drawable> mFrames = new ArrayList<>();
    private ImageView mImageView;
    private boolean mLoop;
    private int mDuration;
    private int mIndex;
    private Runnable mOnEnd;
    private boolean mRunning;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning || mImageView == null || mFrames.isEmpty()) {
                return;
            }
            if (mIndex >= mFrames.size()) {
                if (!mLoop) {
                    mRunning = false;
                    if (mOnEnd != null) {
                        mOnEnd.run();
                    }
                    return;
                }
                mIndex = 0;
            }
            mImageView.setImageDrawable(mFrames.get(mIndex++));
            mHandler.postDelayed(this, mDuration);
        }
    };

    /**
     * @param resId animation-list资源，或单张图片
     */
    public void setAnimation(Context context, int resId, ImageView imageView) {
        mImageView = imageView;
        mFrames.clear();
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable instanceof android.graphics.drawable.AnimationDrawable) {
            android.graphics.drawable.AnimationDrawable list = (android.graphics.drawable.AnimationDrawable) drawable;
            for (int i = 0; i < list.getNumberOfFrames(); i++) {
                mFrames.add(list.getFrame(i));
            }
        } else if (drawable != null) {
            mFrames.add(drawable);
        }
    }

    /**
     * @param loop     是否循环播放
     * @param duration 每帧显示的毫秒数
     * @param onEnd    不循环时播放完调用，可为null
     */
    public void start(boolean loop, int duration, Runnable onEnd) {
        stop();
        mLoop = loop;
        mDuration = duration;
        mOnEnd = onEnd;
        mIndex = 0;
        mRunning = true;
        mHandler.post(mNextFrame);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mNextFrame);
    }
}
