/*
 * Floating bar shown while the remote desktop is being recorded, with the elapsed time and a stop
 * button. startTimer runs a one-second Timer that posts the formatted time to the main-thread
 * mHandler until seconds reaches MAX_SCREEN_TIME. After that, each tick asks remoteHandler to stop
 * with code 50002. startTimer also posts 50003, which starts a per-minute storage check that sends
 * the same stop code with a no-space message. Recording state comes from whichever desktop view
 * was given, and stopTimer resets the counter under mTimerLock.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.view.RemoteDesktopView;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.SDCardUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Timer;
import java.util.TimerTask;

public class ScreenRecorderPop extends Popup implements View.OnClickListener {
    /**
     * Compared with seconds, which grows by one each one-second tick, so the limit is reached
     * after 7200 ticks, two hours.
     */
    private static final int MAX_SCREEN_TIME = 7200;
    private GlSurfaceMaskLayer mDesktopView;
    private RemoteDesktopView mOldDesktopView;
    /**
     * Owner's handler that receives 50002 with the reason text as obj; when it is null, stop
     * requests are skipped.
     */
    private Handler remoteHandler;
    private onScreenRecorderListener mOnScreenRecorderListener;
    private Timer timer;
    private TextView mTvTime;
    private Timer mSpaceTimer;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 50001:
                    String time = (String) msg.obj;
                    mTvTime.setText(time);
                    break;
                // Cancels an earlier space check first, so repeated startTimer calls keep a single
                // check running.
                case 50003:
                    if (mSpaceTimer != null) {
                        mSpaceTimer.cancel();
                    }
                    final Timer spaceTimer = new Timer();
                    mSpaceTimer = spaceTimer;
                    // Runs at once and then every 60000 ms, cancelling itself when recording has
                    // ended or after a no-space stop was sent.
                    mSpaceTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            //用户正在录屏
                            if (isRecording()) {
                                //存储空间是否可用
                                if (!SDCardUtils.isAvailable(SDCardUtils.getSdCardPath().sdPath)) {
                                    if (remoteHandler != null) {
                                        Message message = remoteHandler.obtainMessage();
                                        message.what = 50002;
                                        message.obj = getContext().getString(R.string.screenrecord_stop_nospace);
                                        message.sendToTarget();
                                        // Cancelled only after a stop was actually sent; with a
                                        // null remoteHandler the check repeats every minute.
                                        spaceTimer.cancel();
                                    }
                                }
                            } else {
                                spaceTimer.cancel();
                            }
                        }
                    }, 0, 1000 * 60);
                    break;
            }
        }
    };
    private FrameLayout mFlStopVideo;
    /**
     * Elapsed seconds, read and written only under mTimerLock by the tick task and stopTimer.
     */
    private int seconds;
    /**
     * Makes a tick and stopTimer exclusive, so a reset cannot fall between a tick's read and
     * increment.
     */
    private final Object mTimerLock = new Object();

    public ScreenRecorderPop(Context context, Handler handler, GlSurfaceMaskLayer desktopView) {
        super(context, R.layout.screen_recorder_window, DisplayUtils.dp2px(220, context), DisplayUtils.dp2px(35, context));
        remoteHandler = handler;
        mDesktopView = desktopView;
    }

    /** The older remote desktop screen's form: the recording is the older desktop view's. */
    public ScreenRecorderPop(Context context, Handler handler, RemoteDesktopView desktopView) {
        // Passes a null GL layer so isRecording falls through to the older view.
        this(context, handler, (GlSurfaceMaskLayer) null);
        mOldDesktopView = desktopView;
    }

    private boolean isRecording() {
        // The GL layer takes priority; with neither view set it reports false.
        return mDesktopView != null ? mDesktopView.isRecording()
                : mOldDesktopView != null && mOldDesktopView.isSurfaceRecording();
    }

    /** Shown centred at the top, y below it (the older screen's form). */
    public void show(View parent, int y) {
        // Half the screen width minus 110 dp, half of the 220 dp bar, puts the bar's centre at the
        // screen's centre.
        show(parent, DisplayUtils.getRealScreenWidth(mContext) / 2 - DisplayUtils.dp2px(110, mContext), y);
    }

    @Override
    public void onConfigurationChange(Configuration newConfig) {
        // After a configuration change it recentres with the new width, 12 dp from the top, and
        // reapplies the 220 by 35 dp size.
        update(DisplayUtils.getRealScreenWidth(mContext) / 2 - DisplayUtils.dp2px(110, mContext), DisplayUtils.dp2px(12, mContext),
                DisplayUtils.dp2px(220, mContext), DisplayUtils.dp2px(35, mContext));
    }

    @Override
    protected void onInitView(View parent) {
        super.onInitView(parent);
        mTvTime = parent.findViewById(R.id.tv_recorder_time);
        mFlStopVideo = parent.findViewById(R.id.fl_stop_video);
        mFlStopVideo.setOnClickListener(this);
    }

    public void startTimer() {
        final Timer currentTimer = new Timer();
        timer = currentTimer;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (mTimerLock) {
                    // A task whose timer was replaced by a later startTimer or cleared by
                    // stopTimer returns here, so only the newest timer ticks.
                    if (timer != currentTimer) {
                        return;
                    }
                    // Past the limit the counter stops, and the stop request repeats each second
                    // for as long as recording continues.
                    if (seconds >= MAX_SCREEN_TIME) {
                        if (isRecording()) {
                            if (remoteHandler != null) {
                                Message message = remoteHandler.obtainMessage();
                                message.what = 50002;
                                message.obj = getContext().getString(R.string.screenrecord_stop);
                                message.sendToTarget();
                            }
                        }
                    } else {
                        Message message = mHandler.obtainMessage();
                        message.what = 50001;
                        // The first tick shows 0 at once and then advances; after three ticks the
                        // label has shown 0, 1, 2 and seconds is 3.
                        message.obj = DateUtils.changeSecondsToString(seconds);
                        message.sendToTarget();
                        seconds++;
                    }
                }
            }
        };
        currentTimer.schedule(timerTask, 0, 1000);
        //开启录屏 每分钟执行存储空间检测
        if (mHandler != null) {
            mHandler.sendEmptyMessage(50003);
        }
    }

    /**
     * 计时取消
     */
    public void stopTimer() {
        synchronized (mTimerLock) {
            if (timer != null) {
                // Clearing timer makes any tick already running return at its identity check.
                timer.cancel();
                timer = null;
            }
            seconds = 0;
            // Drops queued time updates so a stale value cannot overwrite the reset label; the
            // space check keeps running until it sees recording stopped.
            mHandler.removeMessages(50001);
        }
        // Null before onInitView; otherwise shows the formatted zero.
        if (mTvTime != null) {
            mTvTime.setText(DateUtils.changeSecondsToString(0));
        }
    }

    public void show(View parent, int x, int y) {
        // x and y are measured from the top-left of the window.
        showAtLocation(parent, Gravity.TOP | Gravity.LEFT, x, y);
    }

    @Override
    public void show(View parent) {
        show(parent, 0, 0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fl_stop_video) {
            // The popup only reports the stop; ending the recording and the timers is left to the
            // listener.
            if (mOnScreenRecorderListener != null) {
                mOnScreenRecorderListener.onStopRecorder();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setOnScreenRecorderListener(onScreenRecorderListener listener) {
        this.mOnScreenRecorderListener = listener;
    }

    public interface onScreenRecorderListener {
        void onStopRecorder();
    }
}
